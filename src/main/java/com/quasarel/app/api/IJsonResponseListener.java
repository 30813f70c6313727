/*
 * Callback pair for JSON requests. When fed by BaseJsonResponserHandle, responseString is null if
 * there was no body.
 */
package com.quasarel.app.api;

/**
 * JSON 接口的回调：apiUrl 是 CommonRequestClient 返回给调用方的那个地址。
 */
public interface IJsonResponseListener {

	void onSuccess(String apiUrl, int statusCode, String responseString);

	void onFailure(String apiUrl, int statusCode, String responseString);
}
