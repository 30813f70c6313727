/*
 * Read-only error pair. code is text, so compare it as a string.
 */
package cn.quasarel.showay.model.user;

/**
 * 请求失败（4xx）时服务器返回的错误：{code, message}。
 */
public class FailureResponseModel {
	private String code;
	private String message;

	public String getCode() {
		return code;
	}

	public String getMessage() {
		return message;
	}
}
