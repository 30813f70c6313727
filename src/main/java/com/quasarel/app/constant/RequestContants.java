/*
 * Static state for upgrade downloads, the token header name, red packet paging, the review page
 * and event counting. judgeCount fills countMap and sets the flag, and
 * MainActivity.getUserBehavior uploads the counts and then subtracts what the server accepted.
 */
package com.quasarel.app.constant;

import cn.quasarel.showay.ShowayConstants;

import java.util.HashMap;

/**
 * 升级包下载、请求头名、红包分页、点评页状态与用户行为计数。
 */
public class RequestContants {

	// 升级包的下载地址（升级对话框里改为服务器给出的地址）与保存位置
	public static String UPDATE_URL = ShowayConstants.SERVER_URL + "download/showay.apk";
	public static String APK_FILE = ShowayConstants.APK_FILE;

	// 登录令牌的请求头名
	public static String token = "token";

	// 红包选择页的结果码
	public static int Code_lucky = 701;
	// 红包列表下一页（由上一页的返回给出）
	public static int LuckyPage = 0;

	// true 表示点评页已离开（返回键或发表成功）
	public static boolean FlagDiscuss = false;
	// 发表点评的请求正在进行
	public static boolean publicRequest = false;

	// 用户行为计数：键为事件，值为次数；有未上传的计数时 isFlagUserBehavior 为 true
	public static HashMap<String, String> countMap = new HashMap<String, String>();
	/**
	 * Set by judgeCount and recomputed after each successful upload.
	 */
	public static boolean isFlagUserBehavior = false;

	/**
	 * 升级包所在的目录，不存在时先建好。
	 */
	public static String getDownloadFilePath() {
		return ShowayConstants.getDownloadFilePath();
	}

	/**
	 * 事件 event 计数加一，并标记有行为数据待上传（MainActivity.getUserBehavior 上传后清空）。
	 */
	public static void judgeCount(String event) {
		String count = countMap.get(event);
		// Counts are stored as text: the first event gives "1", and "2" becomes "3".
		countMap.put(event, String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
		isFlagUserBehavior = true;
	}
}
