/*
 * Shows the review web page for the merchant in the "mertid" extra and connects it to native code
 * through a JavaScript bridge named wtAndroid. Once the page has loaded past 98 percent, it sends
 * the page an addClass command through wtCallBackFn to hide the page's own back button. The page
 * can call commentFinished with a JSON result, which shows the result's message as a toast and
 * closes the screen. It can also call getsysparam, which replies with the device information as
 * JSON through wtCallBackFn. CommentModel is the Gson target for those results, and a
 * WebViewClient subclass can parse the same result from request URLs.
 */
package cn.quasarel.showay.activity.webActivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.activity.location.ToastUtil;
import cn.quasarel.showay.model.device.DeviceinforModel;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class WebActivity extends Activity {
    private Context mContext;
    private String mertId;
    private WebView webview_activity;

    private ProgressBar pb;
    private String url;
    /**
     * Static holder assigned in findViewId; the bridge added to the WebView is a separate
     * JsInterface instance.
     */
    static JsInterface jsInterface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_activity);
        mContext = this;
        // Put into the page URL as is; a missing extra becomes the text "null" through string
        // concatenation.
        mertId = getIntent().getStringExtra("mertid");

        findViewId();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
            overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
        }
        return super.onKeyDown(keyCode, event);

    }

    private void findViewId() {
        pb = (ProgressBar) findViewById(R.id.pb);
        pb.setMax(100);
        webview_activity = (WebView) findViewById(R.id.webview_activity);
        webview_activity.clearCache(true);
        webview_activity.requestFocus();
        // LOAD_NO_CACHE together with clearCache makes every visit fetch the page from the
        // network.
        webview_activity.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        webview_activity.getSettings().setSupportZoom(false);
        webview_activity.getSettings().setJavaScriptEnabled(true);
        webview_activity.setWebChromeClient(new ProgressChromeClient());
        jsInterface = new JsInterface(this);
        // Page scripts reach the bridge as window.wtAndroid, and only methods marked
        // @JavascriptInterface can be called from there.
        webview_activity.addJavascriptInterface(new JsInterface(this), "wtAndroid");

        // The mertId query parameter picks the merchant, and the view_dianping fragment picks the
        // review view of the single-page app.
        url = "https://www.reviewsite.example/webapp/index.html?mertId=" + mertId + "#view_dianping";

        MyLog.d("apiurl_点评url-->" + url);
        webview_activity.loadUrl(url);
    }

    /**
     * The shared way to close the screen with the back-slide animation; the bridge uses it after a
     * comment is finished.
     */
    public void finishActivity() {
        this.finish();
        overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            pb.setProgress(newProgress);
            if (newProgress == 100) {
                pb.setVisibility(View.VISIBLE);
            }
            // The page can report more than one value above 98, such as 99 and then 100, so this
            // command may be sent more than once.
            if (newProgress > 98) {
                // Builds {"cmd":"addClass","param":{"elm":"view_dianping_backBtn","class":"dn"}}
                // for the page's command handler.
                JSONObject back = new JSONObject();
                JSONObject param = new JSONObject();
                try {
                    param.put("elm", "view_dianping_backBtn");
                    param.put("class", "dn");
                    back.put("cmd", "addClass");
                    back.put("param", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                MyLog.d("apiurl__device_back-->" + back.toString());
                // The JSON is passed as a single-quoted string argument to the page's
                // wtCallBackFn.
                webview_activity.loadUrl(String.format("javascript:wtCallBackFn('" + back.toString() + "')"));
            }
            super.onProgressChanged(view, newProgress);
        }


    }

    public class webViewClient extends WebViewClient {

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view,
                                                          String url) {
            // Only requests to the review site or to paths containing "/client/" are logged and
            // checked.
            if (url.contains("https://www.reviewsite.example/") || url.contains("/client/")) {
                MyLog.d("apiurl__链接-->" + url);
                if (url.contains("cmd=commentFinished")) {
                    // The JSON runs from the first "{" to the end of the URL; for example,
                    // "...cmd=commentFinished&r={"msg":"ok"}" gives {"msg":"ok"}.
                    int index = url.indexOf("{");
                    String json = url.substring(index);
                    CommentModel model = ShowayApplication.getInstance().getGson().fromJson(json, new TypeToken<CommentModel>() {
                    }.getType());
                    MyLog.d("apiurl__" + model.toString());
                    ToastUtil.show(WebActivity.this, TextUtils.isEmpty(model.getMsg()) ? "" : model.getMsg());
                    webview_activity.setVisibility(View.GONE);
                }
            }

            return super.shouldInterceptRequest(view, url);
        }
    }

    /**
     * Gson fills these fields from the "error" and "msg" keys of the page's result JSON.
     */
    public class CommentModel implements Serializable {
        private String error;
        private String msg;

        public String getError() {
            return error;
        }

        public void setError(String error) {
            this.error = error;
        }

        public String getMsg() {
            return msg;
        }

        public void setMsg(String msg) {
            this.msg = msg;
        }
    }

    public class JsInterface {

        public Activity context;

        public JsInterface(Activity context) {
            this.context = context;
        }

        @JavascriptInterface
        public void commentFinished(final String url) {
            System.out.println(url);
            MyLog.d("apiurl__链接--点评返回>" + url);
            if (!TextUtils.isEmpty(url)) {
                // 页面的调用在 WebView 的后台线程上，提示和关闭页面回到主线程做
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is parsed on the main thread; an empty msg shows an empty
                        // toast.
                        CommentModel model = ShowayApplication.getInstance().getGson().fromJson(url, new TypeToken<CommentModel>() {
                        }.getType());
                        ToastUtil.show(WebActivity.this.mContext, TextUtils.isEmpty(model.getMsg()) ? "" : model.getMsg());
                        setFinishActivity();
                    }
                });
            }
        }

        @JavascriptInterface
        public void getsysparam(String text) {
            System.out.println(text);
            MyLog.d("apiurl__web->", text);
            // The device information held by the application object is turned into JSON for the
            // page.
            DeviceinforModel deviceinforModel = ShowayApplication.getInstance().getDeviceinforModel();
            String str = ShowayApplication.getInstance().getGson().toJson(deviceinforModel, new TypeToken<DeviceinforModel>() {
            }.getType());
            MyLog.d("apiurl__device-->" + str);
            // The reply goes back through wtCallBackFn, the same entry point the progress handler
            // uses.
            final String js = String.format("javascript:wtCallBackFn('" + str + "')");
            // WebView 只能在主线程上调用
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webview_activity.loadUrl(js);
                }
            });
        }

        /**
         * Closes the outer activity through finishActivity, so the back-slide animation is
         * applied.
         */
        public void setFinishActivity() {
            MyLog.d("apiurl__setfinishactiviy");
            finishActivity();
        }
    }

}
