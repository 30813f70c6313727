/*
 * Turns the byte-based handler callbacks into IJsonResponseListener calls, decoding the body as
 * UTF-8. Headers and the Throwable are dropped.
 */
package com.quasarel.app.api;

import com.quasarel.app.http.AsyncHttpResponseHandler;

import org.apache.http.Header;

import java.nio.charset.Charset;

/**
 * 把 AsyncHttpResponseHandler 的回调转成 IJsonResponseListener 的回调，响应体按 UTF-8 转成字符串。
 */
public class BaseJsonResponserHandle extends AsyncHttpResponseHandler {

	private final IJsonResponseListener listener;

	public BaseJsonResponserHandle(IJsonResponseListener listener) {
		this.listener = listener;
	}

	@Override
	public void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody) {
		listener.onSuccess(apiUrl, statusCode, text(responseBody));
	}

	@Override
	public void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		// Failures still pass the decoded error body, e.g. a 4xx JSON message, so the listener can
		// read the server's error code.
		listener.onFailure(apiUrl, statusCode, text(responseBody));
	}

	/**
	 * Shared with BaseTextResponserHandle. A null body stays null, and an empty array becomes "".
	 */
	static String text(byte[] body) {
		return body == null ? null : new String(body, Charset.forName("UTF-8"));
	}
}
