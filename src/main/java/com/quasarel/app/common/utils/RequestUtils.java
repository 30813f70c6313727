package com.quasarel.app.common.utils;

/**
 * 响应的判断（两套界面共用）。
 */
public class RequestUtils {

	/**
	 * 服务器是否给出了可用的答复：2xx 成功，或 4xx 业务错误（其 body 带错误码）。
	 * 连不上服务器（0）和 5xx 不算。
	 */
	public static boolean statusCode(int statusCode) {
		// The range is [200, 500), so 3xx also passes.
		return statusCode >= 200 && statusCode < 500;
	}

	/**
	 * body 是否是 HTML 页面（网关错误页、维护页），而不是 JSON。
	 */
	public static boolean isHtml5ToString(String body) {
		if (body == null) {
			return false;
		}
		// The check ignores case and leading whitespace. "<html" anywhere in the body matches,
		// even inside a JSON string.
		String s = body.trim().toLowerCase();
		return s.startsWith("<!doctype html") || s.contains("<html");
	}
}
