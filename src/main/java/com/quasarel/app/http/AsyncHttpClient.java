/*
 * Sends form, raw or GET requests through HttpURLConnection on a shared pool of daemon threads. A
 * client's headers are copied when each request is queued. The worker writes the body, reads the
 * response while reporting progress, collects the headers and calls the handler's sendResult. Any
 * status outside 2xx is passed with an IOException, and a failed connection gives status 0. Each
 * call returns a RequestHandle that holds the task's Future.
 */
package com.quasarel.app.http;

import org.apache.http.Header;
import org.apache.http.message.BasicHeader;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * 异步 HTTP 客户端：请求在线程池里用 HttpURLConnection 发出，结果经 AsyncHttpResponseHandler 回到主线程。
 */
public class AsyncHttpClient {

	/**
	 * Ten seconds each for connecting and for reading, not a limit on the whole request.
	 */
	private static final int TIMEOUT = 10 * 1000;
	private static final Charset UTF8 = Charset.forName("UTF-8");
	/**
	 * Threads are created as needed and reused; as daemons they do not keep the process alive.
	 */
	private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable r) {
			Thread t = new Thread(r, "AsyncHttpClient");
			t.setDaemon(true);
			return t;
		}
	});

	/**
	 * Keeps insertion order, and a second addHeader with the same name replaces the earlier value.
	 */
	private final Map<String, String> headers = new LinkedHashMap<String, String>();

	public AsyncHttpClient() {
	}

	/**
	 * 之后这个客户端发出的每个请求都带上这个请求头。
	 */
	public void addHeader(String name, String value) {
		headers.put(name, value);
	}

	/**
	 * 表单 POST（application/x-www-form-urlencoded）。
	 */
	public RequestHandle post(String url, RequestParams params, AsyncHttpResponseHandler handler) {
		// params.toString() becomes the form body; null params send an empty body with length 0.
		byte[] body = (params == null ? "" : params.toString()).getBytes(UTF8);
		return send("POST", url, "application/x-www-form-urlencoded; charset=utf-8", body, handler);
	}

	/**
	 * 以给定的 Content-Type 发送 POST 请求体。
	 */
	public RequestHandle post(String url, String contentType, byte[] body, AsyncHttpResponseHandler handler) {
		return send("POST", url, contentType, body, handler);
	}

	public RequestHandle get(String url, AsyncHttpResponseHandler handler) {
		// With no body, neither Content-Type nor an output stream is set.
		return send("GET", url, null, null, handler);
	}

	private RequestHandle send(final String method, final String url, final String contentType,
			final byte[] body, final AsyncHttpResponseHandler handler) {
		// Snapshot taken at send time, so the worker never reads the live map.
		final Map<String, String> requestHeaders = new LinkedHashMap<String, String>(headers);
		final RequestHandle handle = new RequestHandle();
		handle.setFuture(EXECUTOR.submit(new Runnable() {
			@Override
			public void run() {
				execute(method, url, contentType, body, requestHeaders, handler, handle);
			}
		}));
		return handle;
	}

	private static void execute(String method, String url, String contentType, byte[] body,
			Map<String, String> requestHeaders, AsyncHttpResponseHandler handler, RequestHandle handle) {
		HttpURLConnection conn = null;
		try {
			// A malformed URL throws an IOException subclass, which the catch below reports with
			// status 0.
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setRequestMethod(method);
			conn.setConnectTimeout(TIMEOUT);
			conn.setReadTimeout(TIMEOUT);
			conn.setUseCaches(false);
			for (Map.Entry<String, String> h : requestHeaders.entrySet()) {
				// Headers with null values are skipped rather than sent.
				if (h.getValue() != null) {
					conn.setRequestProperty(h.getKey(), h.getValue());
				}
			}
			if (body != null) {
				conn.setDoOutput(true);
				if (contentType != null) {
					conn.setRequestProperty("Content-Type", contentType);
				}
				// Fixed-length mode sends Content-Length and streams the body without buffering
				// it.
				conn.setFixedLengthStreamingMode(body.length);
				OutputStream os = conn.getOutputStream();
				os.write(body);
				os.close();
			}
			int statusCode = conn.getResponseCode();
			// Statuses of 400 and up carry their body in the error stream. That stream can be
			// null, and read then returns an empty body.
			InputStream is = statusCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			// getContentLength is -1 when the server sends no length, so the progress total can be
			// -1.
			byte[] responseBody = read(is, conn.getContentLength(), handler, handle);
			Header[] responseHeaders = headers(conn);
			// Example: 404 gives its body plus IOException("HTTP 404"), and 204 gives an empty
			// body with no error.
			handler.sendResult(handle, url, statusCode, responseHeaders, responseBody,
					statusCode >= 200 && statusCode < 300 ? null : new IOException("HTTP " + statusCode));
		} catch (IOException e) {
			// Connection, timeout and stream errors all report status 0 with no headers and no
			// body.
			handler.sendResult(handle, url, 0, null, null, e);
		} finally {
			if (conn != null) {
				// Runs on every path, success or failure.
				conn.disconnect();
			}
		}
	}

	private static byte[] read(InputStream is, int totalSize, AsyncHttpResponseHandler handler, RequestHandle handle)
			throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		if (is != null) {
			try {
				byte[] buf = new byte[4096];
				int n;
				while ((n = is.read(buf)) != -1) {
					out.write(buf, 0, n);
					// Reports the bytes received so far after each chunk of up to 4096, e.g. 4096,
					// 8192, then the total.
					handler.sendProgress(handle, out.size(), totalSize);
				}
			} finally {
				// Closes the stream even when a read or the progress call throws.
				is.close();
			}
		}
		return out.toByteArray();
	}

	private static Header[] headers(HttpURLConnection conn) {
		List<Header> list = new ArrayList<Header>();
		for (Map.Entry<String, List<String>> e : conn.getHeaderFields().entrySet()) {
			// HttpURLConnection lists the status line under a null key; skipping it leaves only
			// real headers.
			if (e.getKey() == null) {
				continue;
			}
			for (String value : e.getValue()) {
				// A header with several values becomes several entries with the same name.
				list.add(new BasicHeader(e.getKey(), value));
			}
		}
		return list.toArray(new Header[list.size()]);
	}
}
