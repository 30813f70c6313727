/*
 * Static helpers for device and app facts: network state, screen size and density, carrier name,
 * version code and Android id, plus a short toast. Each helper forwards in one step to Android
 * APIs or to the showay utils, so it keeps no state.
 */
package com.quasarel.app.common.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.quasarel.app.WuTaiApplication;

import cn.quasarel.showay.utils.ApplicationsUtils;
import cn.quasarel.showay.utils.FuntionUtils;
import cn.quasarel.showay.utils.ToastUtils;

/**
 * 设备与应用信息 (network, screen, carrier, version, device id).
 */
public class ApplicationUtils {

	/** network state through the application context */
	public static boolean isNetworkAvailable(boolean showToast) {
		// Takes its context from WuTaiApplication, so callers need none.
		return ApplicationsUtils.isNetworkAvailable(WuTaiApplication.getContext(), showToast);
	}

	public static int getSdkVersion() {
		return Build.VERSION.SDK_INT;
	}

	public static int getScreenWidth(Context context) {
		// Pixels from the current display metrics, so width and height swap when the orientation
		// changes.
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static float getScreenDesity(Activity activity) {
		// Scale factor, e.g. 2.0 means 1 dp is 2 px.
		return activity.getResources().getDisplayMetrics().density;
	}

	/** the network operator's name */
	public static String getCarrier(Context context) {
		TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// Gives "" when there is no telephony service; the operator name itself can also be empty,
		// e.g. with no SIM.
		return tm == null ? "" : tm.getNetworkOperatorName();
	}

	public static int getVersionCode(Context context) {
		return FuntionUtils.getInstanse().getVersionCode(context);
	}

	/** the device's Android id */
	public static String getDeviceId(Context context) {
		// Reads ANDROID_ID from secure settings, which needs no phone permission.
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	public static void showToastShort(Context context, String text) {
		ToastUtils.showShort(context, text);
	}
}
