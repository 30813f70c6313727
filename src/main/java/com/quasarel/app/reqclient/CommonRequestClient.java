/*
 * Every call builds a new AsyncHttpClient in client and composes the address in path. For reads,
 * the URL-encoded query string from query is appended to the address. The handler passed in gets
 * the result on the main thread through AsyncHttpResponseHandler.
 */
package com.quasarel.app.reqclient;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import cn.quasarel.showay.ShowayConstants;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.google.gson.Gson;
import com.quasarel.app.http.AsyncHttpClient;
import com.quasarel.app.http.AsyncHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * 新版接口的请求入口：地址为 服务器地址 + "v1/" + module[/action]。
 * 读用 getCommonInfo（GET，参数在查询串里），写用 getInfo（POST，参数为 JSON）。
 * 有登录令牌时带请求头 token，并带设备标识 uuid（游客登录 auth/guestsignin 靠它识别设备）。
 * 返回本次请求的地址，回调时原样作为 apiUrl 交回；返回 null 表示请求没有发出。
 */
public class CommonRequestClient {

	/**
	 * 读接口（GET）。返回的地址含查询串。
	 */
	public static String getCommonInfo(Context context, HashMap<String, String> params, Object extra,
			String module, String action, AsyncHttpResponseHandler handler) {
		try {
			String url = path(module, action);
			String query = query(params);
			// An empty or null map sends the bare address with no "?".
			if (query.length() > 0) {
				url = url + "?" + query;
			}
			client(context).get(url, handler);
			return url;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 写接口（POST），请求体为参数的 JSON。
	 */
	public static String getInfo(Context context, HashMap<String, String> params, String module, String action,
			AsyncHttpResponseHandler handler) {
		try {
			String url = path(module, action);
			// Null params are sent as the JSON body "{}". A map {"a":"1"} is sent as {"a":"1"} in
			// UTF-8 bytes.
			String json = new Gson().toJson(params == null ? new HashMap<String, String>() : params);
			client(context).post(url, "application/json; charset=utf-8", json.getBytes(Charset.forName("UTF-8")),
					handler);
			return url;
		} catch (RuntimeException e) {
			e.printStackTrace();
			return null;
		}
	}

	private static String path(String module, String action) {
		// For example, module "user" with action "info" gives HTTP_SERVER + "v1/user/info". With a
		// null action it gives HTTP_SERVER + "v1/user".
		return ShowayConstants.HTTP_SERVER + "v1/" + module + (action == null ? "" : "/" + action);
	}

	private static String query(HashMap<String, String> params) {
		StringBuilder sb = new StringBuilder();
		if (params != null) {
			// A HashMap has no fixed iteration order, so the order of the query pairs is not
			// stable.
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
			}
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// A null key or value is encoded as "", so a pair "a" → null becomes "a=".
			return URLEncoder.encode(s == null ? "" : s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}

	private static AsyncHttpClient client(Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		String token = SharedPreferencesUtils.getAccessToken(context);
		if (!TextUtils.isEmpty(token)) {
			client.addHeader("token", token);
		}
		// The ANDROID_ID value is sent as the uuid header, and the header is skipped when the
		// value is empty.
		String uuid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		if (!TextUtils.isEmpty(uuid)) {
			client.addHeader("uuid", uuid);
		}
		return client;
	}
}
