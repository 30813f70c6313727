/*
 * Read-only result of the authentication calls.
 */
package com.quasarel.app.model;

/**
 * 登录、注册、找回密码的返回：令牌和积分。
 */
public class LoginModel {
	private String token;
	private int credit;

	public String getToken() {
		return token;
	}

	public int getCredit() {
		return credit;
	}
}
