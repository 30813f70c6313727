/*
 * Holds the base server address, the update package location and global switches. Request
 * addresses are built by appending paths to HTTP_SERVER, and setTestServer reassigns HTTP_SERVER
 * from one of the two private server constants. Paths and screen width are computed once, when the
 * class loads.
 */
package cn.quasarel.showay;

import android.content.res.Resources;
import android.os.Environment;

import java.io.File;

/**
 * 服务器地址、升级包下载与全局开关。两套界面的所有接口地址都由 SERVER_URL 拼出。
 */
public class ShowayConstants {

	// 服务器地址：测试服与正式服都指向本机的替身服务器（stubs/stubserver，端口 18080）
	public static final String SERVER_URL = "http://127.0.0.1:18080/";
	private static final String RELEASE_SERVER = SERVER_URL;
	private static final String TEST_SERVER = SERVER_URL;
	// 当前使用的服务器
	public static String HTTP_SERVER = RELEASE_SERVER;

	// 是否使用测试服
	public static boolean FlagTest = false;
	// 商圈列表是否已缓存
	public static boolean FlagFirstSearch = false;

	// 升级包的下载地址（检查更新时改为服务器给出的地址）与保存位置
	public static String UPDATE_URL = SERVER_URL + "download/showay.apk";
	/**
	 * Resolved once at class load, so a storage path that changes later is not picked up.
	 */
	private static final String DOWNLOAD_DIR = Environment.getExternalStorageDirectory().getPath()
			+ "/ZWWT/upgrade/";
	public static String APK_FILE = DOWNLOAD_DIR + "showay.apk";

	// 屏幕宽度（像素）
	public static int screenWith = Resources.getSystem().getDisplayMetrics().widthPixels;

	/**
	 * 切换测试服/正式服。
	 */
	public static void setTestServer(boolean test) {
		HTTP_SERVER = test ? TEST_SERVER : RELEASE_SERVER;
	}

	/**
	 * 升级包所在的目录，不存在时先建好。
	 */
	public static String getDownloadFilePath() {
		// The same path is returned whether or not mkdirs succeeds.
		File dir = new File(DOWNLOAD_DIR);
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return DOWNLOAD_DIR;
	}
}
