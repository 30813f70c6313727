/*
 * Request and result codes in the 501 to 505 range, flags for the review screens, and a per-event
 * counter map keyed with a version prefix.
 */
package cn.quasarel.showay;

import java.util.HashMap;

/**
 * 页面间的请求码/结果码、点评页状态，以及广告点击与商户浏览的计数（每 60 秒上传到 analytics/records）。
 */
public class RequestContants {

	public static int Request_Diss = 501;
	public static int Code_Diss = 502;
	public static int Request_M_Login = 503;
	public static int Code_M_Longin = 504;
	public static int Code_M_Order = 505;

	// true 表示点评列表页 DiscussActivity 已打开
	public static boolean FlagDiscuss = false;
	// 发表点评的请求正在进行
	public static boolean publicRequest = false;

	// 计数：键为事件，值为次数
	public static HashMap<String, String> countMap = new HashMap<String, String>();
	// 计数键的前缀：当前版本
	public static String versionName = "1.0_";

	/**
	 * 事件 key 计数加一。
	 */
	public static void judgeCount(String key) {
		// A missing key starts at "1", and an existing value is parsed and incremented, so "4"
		// becomes "5". A stored value that is not an integer makes parseInt throw
		// NumberFormatException. The map is a plain HashMap, read and written without any locking.
		String count = countMap.get(key);
		countMap.put(key, String.valueOf(count == null ? 1 : Integer.parseInt(count) + 1));
	}
}
