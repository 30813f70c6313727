/*
 * Wraps a caller's success, failure and progress callbacks so that the HTTP layer can report from
 * any thread. sendProgress and sendResult post to the main looper, and there they check the
 * RequestHandle. A request cancelled before the posted task runs delivers nothing, even if its
 * result was already queued. sendResult picks the callback from both error and status, so a 2xx
 * response that came with an error still goes to onFailure.
 */
package com.quasarel.app.http;

import android.os.Handler;
import android.os.Looper;

import org.apache.http.Header;

/**
 * 请求回调。请求在后台线程执行，回调都回到主线程；apiUrl 是发出请求时的地址。
 * 取消了的请求不再回调。2xx 走 onSuccess，其余状态码和连不上服务器（statusCode 为 0，responseBody 为 null）走 onFailure。
 */
public abstract class AsyncHttpResponseHandler {

	public abstract void onSuccess(String apiUrl, int statusCode, Header[] headers, byte[] responseBody);

	public abstract void onFailure(String apiUrl, int statusCode, Header[] headers, byte[] responseBody,
			Throwable error);

	/**
	 * Does nothing by default; override it to show upload or download progress.
	 */
	public void onProgress(int bytesWritten, int totalSize) {
	}

	private static Handler mainHandler() {
		// A new Handler is made for each post; every Handler on the main looper delivers to the
		// same thread.
		return new Handler(Looper.getMainLooper());
	}

	final void sendProgress(final RequestHandle handle, final int bytesWritten, final int totalSize) {
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (!handle.isCancelled()) {
					onProgress(bytesWritten, totalSize);
				}
			}
		});
	}

	final void sendResult(final RequestHandle handle, final String apiUrl, final int statusCode, final Header[] headers,
			final byte[] responseBody, final Throwable error) {
		mainHandler().post(new Runnable() {
			@Override
			public void run() {
				if (handle.isCancelled()) {
					return;
				}
				// For example, status 204 with no error reaches onSuccess, while 200 with an
				// error, 304 or 0 reaches onFailure.
				if (error == null && statusCode >= 200 && statusCode < 300) {
					onSuccess(apiUrl, statusCode, headers, responseBody);
				} else {
					onFailure(apiUrl, statusCode, headers, responseBody, error);
				}
			}
		});
	}
}
