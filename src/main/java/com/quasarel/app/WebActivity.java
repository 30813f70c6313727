/*
 * Shows one web page inside the app. The URL comes from the starting intent's data, and the page
 * loads in a WebView with JavaScript and DOM storage on and caching off. A progress bar tracks
 * loading until it reaches 100, and the back image closes the screen.
 */
package com.quasarel.app;

import android.app.Activity;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quasarel.app.common.MyLog;

public class WebActivity extends Activity implements View.OnClickListener{
	
	private ImageView image_back;
	private ProgressBar pb;
	private WebView webview_activity;
	private Uri uri;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.web_activity);
		
		image_back = (ImageView)findViewById(R.id.image_back);
		pb = (ProgressBar) findViewById(R.id.pb);
		webview_activity = (WebView) findViewById(R.id.webview_activity);
		
		image_back.setOnClickListener(this);
		
		 // 获取焦点
		webview_activity.requestFocus();
        WebSettings webSettings = webview_activity.getSettings();
        webSettings.setDomStorageEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);// 关闭webview中缓存
        webSettings.setSupportZoom(false);// 不支持缩放
        webSettings.setJavaScriptEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setAllowFileAccessFromFileURLs(false);
        webSettings.setAllowUniversalAccessFromFileURLs(false);

        // The software layer makes the WebView draw without hardware acceleration.
        webview_activity.setLayerType(View.LAYER_TYPE_SOFTWARE, new Paint());

        webview_activity.setWebChromeClient(new ProgressChromeClient());
        // Returning true after loadUrl keeps every link inside this WebView rather than handing it
        // to another app.
        webview_activity.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
		uri = getIntent().getData();
		MyLog.d("api_webactivity="+uri);
		// With no data URI the WebView stays blank.
		if(uri!=null){
			webview_activity.loadUrl(uri.toString());
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.image_back:
			finish();
			// This is called right after finish() so that the closing screen uses these animations
			// instead of the default ones.
			overridePendingTransition(R.anim.rigt_in,R.anim.left_out);
			break;

		default:
			break;
		}
		
	}
	
	private class ProgressChromeClient extends WebChromeClient{

        @Override
        public void onProgressChanged(WebView view, int newProgress) {
            // 跟新进度条
            pb.setProgress(newProgress);
            // 加载完成时隐藏进度条
            if (newProgress == 100) {
                // Once the bar is GONE this class does not show it again, so later page loads in
                // the same WebView show no progress.
                pb.setVisibility(View.GONE);
            }
            super.onProgressChanged(view, newProgress);
        }
    }
	
}
