/*
 * Same adaptation as BaseJsonResponserHandle, for ITextResponseListener, and reuses its text
 * helper so both decode bodies alike.
 */
package com.quasarel.app.api;

import com.quasarel.app.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

/**
 * 把 AsyncHttpResponseHandler 的回调转成 ITextResponseListener 的回调，响应体按 UTF-8 转成字符串。
 */
public class BaseTextResponserHandle extends AsyncHttpResponseHandler {

	private final ITextResponseListener listener;

	public BaseTextResponserHandle(ITextResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
		listener.onSuccess(apiUrl, statusCode, BaseJsonResponserHandle.text(responseBody));
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// The listener sees only the URL, status and body text; headers and the error are not
		// passed on.
		listener.onFailure(apiUrl, statusCode, BaseJsonResponserHandle.text(responseBody));
	}
}
