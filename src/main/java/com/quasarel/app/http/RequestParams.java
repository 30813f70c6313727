/*
 * Collects string pairs in insertion order and turns them into a URL-encoded form string through
 * toString.
 */
package com.quasarel.app.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 请求参数：按放入顺序保存的键值对，发送时编码成 application/x-www-form-urlencoded。
 */
public class RequestParams {

	private final LinkedHashMap<String, String> params = new LinkedHashMap<String, String>();

	public RequestParams() {
	}

	/**
	 * A pair with a null key or a null value is dropped without notice. Putting an existing key
	 * replaces its value but keeps its first position.
	 */
	public void put(String key, String value) {
		if (key != null && value != null) {
			params.put(key, value);
		}
	}

	public void remove(String key) {
		params.remove(key);
	}

	/**
	 * 编码后的参数串 key1=value1&key2=value2，也是表单请求体。
	 */
	@Override
	public String toString() {
		// For example, put("a","1") then put("b","x y") gives "a=1&b=x+y". No pairs give "".
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, String> entry : params.entrySet()) {
			if (sb.length() > 0) {
				sb.append('&');
			}
			sb.append(encode(entry.getKey())).append('=').append(encode(entry.getValue()));
		}
		return sb.toString();
	}

	private static String encode(String s) {
		try {
			// URLEncoder writes a space as '+' and non-ASCII characters as UTF-8 percent escapes.
			return URLEncoder.encode(s, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return s;
		}
	}
}
