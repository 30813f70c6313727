/*
 * Shows a web page in a WebView with a progress bar, loading the "url" intent extra or, when that
 * extra is empty, the HTML in UserConstants.Url_Share. Page scripts call getsysparam on the object
 * registered as "wtAndroid". The app shows the passed text and answers by calling wtCallBackFn in
 * the page with the app's device info as JSON. The title back button blanks the page before
 * finishing, while the hardware back key steps back through the WebView history.
 */
package cn.quasarel.showay.activity.qr_code;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ProgressBar;

import cn.quasarel.ShowayApplication;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.model.device.DeviceinforModel;
import cn.quasarel.showay.utils.ToastUtils;

import com.google.gson.reflect.TypeToken;
import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

public class Qr_ActivitiesActivity extends BaseActivity {

	private ProgressBar pb;
	private WebView webView;
	private String Url_qr;

	JsInterface jsInterface = new JsInterface(Qr_ActivitiesActivity.this);

	@SuppressLint("SetJavaScriptEnabled")
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		BaseSetContentView(R.layout.web_activity);

		getTitleCenter().setText("活  动");
		getTitle_back_tv().setVisibility(View.VISIBLE);
		getTitle_back_tv().setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Replaces the current page with an empty document before the activity closes.
				webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				finish();
				overridePendingTransition(R.anim.left_in, R.anim.rigt_out);
			}
		});

		Url_qr = getIntent().getStringExtra("url");
		MyLog.d("qr_url->" + Url_qr);
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);

		webView = (WebView) findViewById(R.id.webview_activity);
		// Clearing the cache and then disabling it makes every open fetch the page again instead
		// of showing a stored copy.
		webView.clearCache(true);
		webView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		webView.requestFocus();
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(false);
		// Scripts reach this object as window.wtAndroid; getsysparam is its only method with
		// @JavascriptInterface, so it is the only one they can call.
		webView.addJavascriptInterface(new JsInterface(Qr_ActivitiesActivity.this), "wtAndroid");
		webView.setWebChromeClient(new ProgressChromeClient());

		// A null or empty extra falls back to the constant, which is loaded as inline HTML and not
		// as an address.
		if (!TextUtils.isEmpty(Url_qr)) {
			webView.loadUrl(Url_qr);
		} else {
			webView.loadDataWithBaseURL(null, UserConstants.Url_Share, "text/html", "utf-8", null);
		}

	}

	/**
	 * Returns true only when the back key has page history to go back to; in every other case it
	 * returns false.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag = false;
		if ((webView.canGoBack()) && (keyCode == KeyEvent.KEYCODE_BACK)) {
			webView.goBack();
			flag = true;
		}
		return flag;
	}

	private class ProgressChromeClient extends WebChromeClient {

		@Override
		public void onProgressChanged(WebView view, int newProgress) {
			// Progress runs 0 to 100 to match setMax(100); the bar is hidden on reaching 100, and
			// nothing here makes it visible again.
			pb.setProgress(newProgress);
			if (newProgress == 100) {
				pb.setVisibility(View.GONE);
			}
			super.onProgressChanged(view, newProgress);
		}
	}

	class JsInterface {

		@SuppressWarnings("unused")
		private Context context;

		public JsInterface(Context context) {
			this.context = context;
		}

		@JavascriptInterface
		public void getsysparam(String str) {
			System.out.println(str);
			MyLog.d("web->", str);
			final String text = str;
			// 页面的调用在 WebView 的后台线程上，提示和回调回到主线程做
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					ToastUtils.showLong("web-->" + text);
					// Serializes the application's device model with its shared Gson, then places
					// the JSON inside single quotes as the argument to the page's wtCallBackFn.
					String json = ShowayApplication.getInstance().getGson().toJson(ShowayApplication.getInstance().getDeviceinforModel(), new TypeToken<DeviceinforModel>() {
					}.getType());
					MyLog.d("device-->" + json);

					webView.loadUrl(String.format("javascript:wtCallBackFn('" + json + "')"));
				}
			});
		}

	}
}
