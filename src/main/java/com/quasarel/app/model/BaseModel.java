/*
 * Generic envelope of the legacy API responses, with read-only access to its three fields.
 */
package com.quasarel.app.model;

/**
 * 旧版接口的返回：{code, desc, data}，code 为 "1000" 表示成功。
 */
public class BaseModel<T> {
	private String code;
	private String desc;
	private T data;

	public String getCode() {
		return code;
	}

	public String getDesc() {
		return desc;
	}

	public T getData() {
		return data;
	}
}
