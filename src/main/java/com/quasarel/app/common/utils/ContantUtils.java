/*
 * Endpoint URLs are fixed once at class load from the server address. Beside them sits mutable
 * static state shared by the screens: the last location fix, screen size, the current filter
 * choice and a request code. MainActivity writes the coordinates on each fix, and getGeoLatAndLng
 * turns them into text.
 */
package com.quasarel.app.common.utils;

import cn.quasarel.showay.ShowayConstants;

import com.quasarel.app.constant.ConstantRequest;

/**
 * 接口地址与全局状态（定位、屏幕尺寸、筛选条件、登录令牌）。
 * 每个接口地址都是 服务器地址 + "app/" + 常量名。
 */
public class ContantUtils {

	private static final String APP = ShowayConstants.SERVER_URL + "app/";

	// 接口地址
	public static final String BANNER = APP + "BANNER";
	public static final String MERCHANT = APP + "MERCHANT";
	public static final String MERCHANT_DETAIL = APP + "MERCHANT_DETAIL";
	public static final String MYREDPACKAGE = APP + "MYREDPACKAGE";
	public static final String LOGIN = APP + "LOGIN";
	public static final String LOGOUT = APP + "LOGOUT";
	public static final String REGISTER = APP + "REGISTER";
	public static final String VERIFYCODE = APP + "VERIFYCODE";
	public static final String UPDARTEPASSWORD = APP + "UPDARTEPASSWORD";
	public static final String REQUEST_BUSINESSAREA_LIST = APP + "REQUEST_BUSINESSAREA_LIST";
	public static final String REQUEST_FEEDBACKSAVE = APP + "REQUEST_FEEDBACKSAVE";
	public static final String REQUEST_FINDPASSWORD = APP + "REQUEST_FINDPASSWORD";
	public static final String REQUEST_MERCHANTAPPLY = APP + "REQUEST_MERCHANTAPPLY";
	public static final String REQUEST_MERCHANT_FEEDBACK = APP + "REQUEST_MERCHANT_FEEDBACK";
	public static final String REQUEST_ORDER_DETAIL = APP + "REQUEST_ORDER_DETAIL";
	public static final String REQUEST_REFUND_ORDER = APP + "REQUEST_REFUND_ORDER";
	public static final String REQUEST_VERSIONINFO = APP + "REQUEST_VERSIONINFO";
	public static final String USERORDERLIST = APP + "USERORDERLIST";
	// 用户信息（扫位宝余额）、用户行为计数、可用的支付方式、下单
	public static final String USER_MESSAGE = APP + "USER_MESSAGE";
	public static final String USER_BEHAVIOR = APP + "USER_BEHAVIOR";
	public static final String PAYTYPE = APP + "PAYTYPE";
	public static final String UNDERORDER = APP + "UNDERORDER";

	// 定位（高德定位写入）
	public static double GeoLaT;
	/**
	 * Stays 0.0 until the first fix; see getGeoLatAndLng.
	 */
	public static double GeoLnG;

	// 屏幕尺寸（像素）
	public static int Hight;
	public static int With;

	// 筛选：商圈 id（""为附近）、菜系（""为全部）、就餐人数（TABLE 的下标）
	public static String BIZAREAID = "";
	public static String GREENNOW = "";
	public static String[] GREENSArray = { "全部美食", "火锅", "川菜", "粤菜", "湘菜", "西餐", "日韩料理", "快餐小吃", "甜品饮品" };
	public static String[] TABLE = { "1人", "2人", "3人", "4人", "5人", "6人", "7人", "8人", "9人", "10人" };
	/**
	 * Indexes TABLE, so the default 1 selects "2人".
	 */
	public static int PEOPLECOUNTS = 1;

	// 选择页的请求码，与 ConstantRequest.CODE 相同
	public static int CODE = ConstantRequest.CODE;

	/**
	 * 当前位置 "纬度,经度"；还没有定位时为 ""。
	 */
	public static String getGeoLatAndLng() {
		// Both values zero counts as no fix, so a real position of exactly 0,0 also gives "".
		// Otherwise 31.2 and 121.5 give "31.2,121.5", and 31.0 prints as "31.0".
		if (GeoLaT == 0 && GeoLnG == 0) {
			return "";
		}
		return GeoLaT + "," + GeoLnG;
	}
}
