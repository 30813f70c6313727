/*
 * Same shape as IJsonResponseListener. BaseTextResponserHandle fills it with the UTF-8 body, or
 * null when there is none.
 */
package com.quasarel.app.api;

/**
 * 文本接口的回调：apiUrl 是 CommonRequestClient 返回给调用方的那个地址。
 */
public interface ITextResponseListener {

	void onSuccess(String apiUrl, int statusCode, String responseString);

	void onFailure(String apiUrl, int statusCode, String responseString);
}
