/*
 * Process-wide user state read and written by many screens: page counters and page sizes, flags,
 * the location fix and screen sizes, server error strings, the people-count tables, account data,
 * the search-history file, and request codes. Everything here is static and mutable, so any
 * screen's change is seen by all others.
 */
package cn.quasarel.showay;

import android.os.Environment;

/**
 * 用户相关的全局状态：分页、标志、定位、账号、请求码。
 */
public class UserConstants {

	// 分页（页码从 1 开始）
	public static int AccountPage = 1;
	/**
	 * Each counter is set back to 1 by its screen before a fresh load. LuckyListActivity, for
	 * example, sets LuckyPage to 1 on create and on pull-down, and increments it on pull-up.
	 */
	public static int AccountPageAll = 1;
	public static int AccountPageConume = 1;
	public static int AccountPageRefund = 1;
	public static int DiscussPage = 1;
	public static int DiscussCount = 10;
	public static int HistoryPage = 1;
	public static int MertPage = 1;
	public static int LuckyPage = 1;
	public static int ActivityPage = 1;
	// 每页条数
	public static int AccountCount = 10;
	public static int HistoryCount = 10;
	public static int LuckyCount = 10;
	public static int MertCount = 10;

	// 标志
	public static boolean FlagActivityPosition = false;
	public static boolean FlagAddPrise = false;
	public static boolean FlagApp = false;
	public static boolean FlagBox = false;
	public static boolean FlagChoise = false;
	public static boolean FlagCreateView = false;
	public static boolean FlagFirstMert = false;
	public static boolean FlagHistory = false;
	public static boolean FlagIsOrder = false;
	public static boolean FlagLoading = false;
	public static boolean FlagLocation = false;
	public static boolean FlagNearBy = false;
	public static boolean FlagREFRESHORDER = true;
	public static boolean FlagRefresh = false;
	public static boolean FlagRefreshOrder = false;
	public static boolean FlagSHOWANIMATION = false;
	public static boolean FlagUserMessage = false;
	public static boolean FlagWifi = false;

	// 定位（高德定位写入）与屏幕尺寸
	public static double GeoLaT;
	public static double GeoLnG;
	public static int Hight;
	public static int With;
	public static int ItemWith;

	// 服务器返回的错误码
	public static String BAD_access_token = "bad_access_token";
	public static String Require_access_token = "require_access_token";
	public static String INVALID_CODE = "invalid_code";
	public static String NO_USER = "no_such_user";

	// 订单待确认状态
	public static String status_p = "pending";

	// 人数：Table[i] 为 i+1 人的文字，Table_Count[i] 为上传的人数
	public static int PeopleCounts = 1;
	/**
	 * Table[i] labels i+1 people and Table_Count[i] is the value uploaded for it, so index 3 gives
	 * "4人" and "4". PeopleCounts defaults to 1 and is the count UserPayActivity sends when it
	 * creates an order.
	 */
	public static String[] Table = { "1人", "2人", "3人", "4人", "5人", "6人",
			"7人", "8人", "9人", "10人" };
	public static String[] Table_Count = { "1", "2", "3", "4", "5", "6", "7",
			"8", "9", "10" };

	// 账号
	public static String USERAccount;
	/**
	 * Read by ShowayApplication.getDeviceinforModel when it builds the device description; null
	 * until assigned.
	 */
	public static String USER_AccessToken;
	public static int USERIngtal;
	public static int CountLotteryChanse;
	public static String ImgCacheSize = "";

	// 搜索历史的保存位置
	public static String SEARCHTEXT = Environment.getExternalStorageDirectory()
			.getPath() + "/ZWWT/upgrade/";
	public static String SEARCHFILEname = "searchtext.txt";

	// 请求码与结果码
	public static int USER_LOGIN_REQUESTCODE = 201;
	public static int USER_ORDER_REQUESTCODE = 202;
	public static int USER_ORDER_RESULTCODE = 203;
	public static int USER_ORDER_REFRESH_RESULTCODE = 204;
	public static int USER_REG_REQUESTCODE = 205;
	public static int USER_REG_RESULTCODE = 206;
	public static int USER_REGISTER_RESULTCODE = 207;

	// 分享活动页
	public static String Url_Share = "<html><body><p>吃饭扫位，拒绝等位。立即下载 "
			+ "<a href=\"http://www.app.example/download.html\">http://www.app.example/download.html</a></p></body></html>";
}
