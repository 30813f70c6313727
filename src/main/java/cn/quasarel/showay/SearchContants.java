/*
 * Request and result codes 301/302 and flags for the area, cuisine and people pickers, plus the
 * located city, the last chosen area and the cache file for the area tree.
 */
package cn.quasarel.showay;

import android.os.Environment;

/**
 * 商圈/菜系/人数选择页的请求码与状态，以及商圈树的缓存位置。
 */
public class SearchContants {

	public static int CODE = 301;
	public static int RESULTCODE = 302;

	public static boolean FlagFirstSearch = false;
	public static boolean FlagSearch = false;

	// 高德定位所在城市
	public static String PresentCity;
	// 上次选择的商圈 id（"" 为附近商圈）
	public static String TempBizId = "";

	// 商圈树缓存
	public static String searchPath = Environment.getExternalStorageDirectory()
			.getPath() + "/ZWWT/upgrade/";
	/**
	 * The cache file sits in the same external directory as the upgrade download.
	 */
	public static String searchName = "search.txt";
}
