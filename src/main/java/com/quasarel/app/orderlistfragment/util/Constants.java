package com.quasarel.app.orderlistfragment.util;

/**
 * 微信开放平台的 appID（与 WXPayEntryActivity 所用的相同）。
 */
public class Constants {
	/**
	 * Not final, so any code can reassign it and every later reader sees the new value.
	 */
	public static String appID = "WX_APP_ID_PLACEHOLDER";
}
