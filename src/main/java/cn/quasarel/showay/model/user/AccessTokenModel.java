/*
 * Read-only holder of one token; access_token reads null when absent.
 */
package cn.quasarel.showay.model.user;

/**
 * 登录、注册、找回密码成功后返回的访问令牌。
 */
public class AccessTokenModel {
	private String access_token;

	public String getAccess_token() {
		return access_token;
	}
}
