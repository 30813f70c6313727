/*
 * Read-only pair of push-message strings with getters only; either one reads null when the payload
 * leaves it out.
 */
package cn.quasarel.showay.request.pushmessage;

import java.io.Serializable;

/**
 * 推送消息的自定义内容：类型（如 admsg）和图片地址。
 */
@SuppressWarnings("serial")
public class CustomConten implements Serializable {
	private String type;
	private String img;

	public String getType() {
		return type;
	}

	public String getImg() {
		return img;
	}
}
