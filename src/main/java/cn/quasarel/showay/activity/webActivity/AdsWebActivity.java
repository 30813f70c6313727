/*
 * Shows an advert's web page inside BaseActivity's title frame. The AdsModel comes from the "ads"
 * serializable extra, and its URL is loaded only when that extra is present. A progress bar
 * follows the load. If the network is unavailable when the screen is set up, a load error hides
 * the title bar and the WebView and shows the empty-state layout in their place.
 */
package cn.quasarel.showay.activity.webActivity;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import cn.quasarel.showay.activity.commonactivity.BaseActivity;
import cn.quasarel.showay.model.ads.AdsModel;
import cn.quasarel.showay.utils.ApplicationsUtils;

import com.quasarel.app.R;
import com.quasarel.app.common.MyLog;

public class AdsWebActivity extends BaseActivity {
    private Context mContext;
    private LinearLayout webView_empty;
    private WebView webview_activity;
    private ProgressBar pb;
    private AdsModel adsModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BaseSetContentView(R.layout.web_activity);
        // May be null if the extra is missing; findViewId checks this before loading anything.
        adsModel = (AdsModel) getIntent().getSerializableExtra("ads");
        // Must run after adsModel is read, because findViewId loads the advert's URL.
        findViewId();
        getTitle_back_tv().setVisibility(View.VISIBLE);
        getTitleCenter().setText("广告详情");
        // The range is 0 to 100 to match the progress values that WebChromeClient reports.
        pb.setMax(100);
        getTitle_back_tv().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Replaces the page with an empty HTML document before closing, so the advert
                // content stops at once.
                webview_activity.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
                finish();
            }
        });
        MyLog.d("apiurl-->" + adsModel);
    }

    private void findViewId() {
        pb = (ProgressBar) findViewById(R.id.pb);
        webView_empty = (LinearLayout) findViewById(R.id.webView_empty);
        webview_activity = (WebView) findViewById(R.id.webview_activity);
        // Passing true also deletes the disk cache files, so the advert is fetched fresh.
        webview_activity.clearCache(true);
        // webview 配置
        WebSettings webSettings = webview_activity.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setSupportZoom(true);
        webview_activity.requestFocus();
        webview_activity.setWebChromeClient(new ProgressChromeClient());
        if (adsModel != null) {
            webview_activity.loadUrl(adsModel.getUrl());
            System.out.println("---------------广告商------------------->" + adsModel.getUrl());
        }
        // The error handler is installed only if the device is offline at setup; when online, the
        // WebView keeps its default handling.
        if (!ApplicationsUtils.isNetworkAvailable(this, false)) {
            webview_activity.setWebViewClient(new WebViewClient() {
                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    super.onReceivedError(view, errorCode, description, failingUrl);
                    // A transparent progress drawable makes the bar look empty once the error view
                    // is shown.
                    Drawable mProgress = getResources().getDrawable(R.drawable.transparent);
                    getTitle_relative().setVisibility(View.GONE);
                    getTitle_back_tv().setVisibility(View.GONE);
                    getTitleCenter().setVisibility(View.GONE);
                    pb.setProgressDrawable(mProgress);
                    webview_activity.setVisibility(View.GONE);
                    webView_empty.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    private class ProgressChromeClient extends WebChromeClient {
        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // Progress values map directly onto the bar; for example, 40 fills 40 of 100.
            pb.setProgress(newProgress);
            // The bar is made visible at 100; this class never hides it.
            if (newProgress == 100) {
                pb.setVisibility(View.VISIBLE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
}
