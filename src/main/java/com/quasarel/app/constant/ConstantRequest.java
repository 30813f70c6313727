/*
 * Result codes, page cursors and sizes, order types, request and result codes, the red packet
 * cache path and the token. All are non-final statics, so a change made by one screen is seen
 * everywhere until the process ends. The cursors start empty for the first page and are replaced
 * with the page value each list returns.
 */
package com.quasarel.app.constant;

import android.os.Environment;

/**
 * 接口返回码、分页、订单类型、请求码/结果码、缓存文件与内存中的登录令牌。
 */
public class ConstantRequest {

	// 返回码（BaseModel.code）
	public static String REQUEST_SUCCESS = "1000";
	public static String REQUEST_FAIL = "1001";

	// 分页游标：""为第一页，之后取上一页返回的 page
	public static String USER_ORDER_PAGER = "";
	public static String PAGER_order_consumed = "";
	public static String PAGER_order_refund = "";

	// 订单类型（orderType 参数）
	public static String order_history = "history";
	public static String order_expend = "expend";
	public static String order_refund = "refund";

	// 每页条数
	public static int USER_ORDER_ROW = 10;
	public static int ROW_order_consumed = 10;
	public static int ROW_order_refund = 10;

	// 请求码与结果码
	public static int CODE = 601;
	public static int RESULTCODE = 602;
	public static int USER_REG_REQUESTCODE = 603;
	public static int USER_REG_RESULTCODE = 604;
	public static int USER_REGISTER_RESULTCODE = 605;

	// 红包缓存文件
	public static String SEARCHTEXT = Environment.getExternalStorageDirectory().getPath() + "/ZWWT/upgrade/";
	public static String Luckyname = "lucky.txt";

	// 内存中的登录令牌（登录/注册/找回密码后写入，退出时清空）
	public static String token = "";
}
