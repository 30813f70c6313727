/*
 * Rejects repeated taps by comparing the current time with the last accepted tap, using windows of
 * 500, 300 or 1000 ms. All three checks share lastClickTime, so a tap accepted by one method
 * counts against the others.
 */
package cn.quasarel.showay.utils;

/**
 * 防止重复点击
 */
public class BtnUtils {

	public String TAG = BtnUtils.class.getSimpleName();

	private static long lastClickTime = 0;
	private static BtnUtils instance;

	public static BtnUtils getInstance() {

		if (instance == null) {
			instance = new BtnUtils();
		}
		return instance;

	}

	/**
	 * 检测是否是快速点击的
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		// If the last accepted tap was at 10000 and this call comes at 10300, timeD is 300 and the
		// call returns true. The rejected tap does not update lastClickTime. A difference of 0
		// counts as a normal tap.
		if (0 < timeD && timeD < 500) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 检测是否是快速点击的
	 */
	public static boolean isFastDoubleClick_buttom() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 300) {
			return true;
		}
		lastClickTime = time;
		return false;
	}

	/**
	 * 检测是否是快速点击的 (提交类按钮, 1 秒内)
	 */
	public static boolean isFastDoubleClickSpecial() {
		long time = System.currentTimeMillis();
		long timeD = time - lastClickTime;
		if (0 < timeD && timeD < 1000) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
