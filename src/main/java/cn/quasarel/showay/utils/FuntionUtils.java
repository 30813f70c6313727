package cn.quasarel.showay.utils;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

/**
 * 常用功能: version, phone number checks, dialing and rating the app.
 */
public class FuntionUtils {

	/**
	 * One instance, made on the first call and returned on every later call.
	 */
	private static FuntionUtils funtionUtils = null;

	public static FuntionUtils getInstanse() {
		if (funtionUtils == null) {
			funtionUtils = new FuntionUtils();
		}
		return funtionUtils;
	}

	public int getVersionCode(Context context) {
		try {
			// Reads this app's own package info; 0 when the lookup throws NameNotFoundException.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	public String getVersionName(Context context) {
		try {
			// Same lookup as getVersionCode; "" instead of null when it fails.
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	/** an 11-digit mobile number starting with 1; otherwise a toast says so */
	public boolean isPhone(Context context, String phone) {
		// matches() must cover the whole string: exactly 11 digits with a leading 1. "13812345678"
		// passes; "+8613812345678" and "138 1234 5678" fail.
		if (phone != null && phone.matches("1\\d{10}")) {
			return true;
		}
		// The toast comes with every false result, so callers only check the return value.
		ToastUtils.showShort(context, "请输入有效的手机号码");
		return false;
	}

	/** a non-empty SMS code; otherwise a toast says so */
	public boolean isVerfy(Context context, String verify) {
		if (!TextUtils.isEmpty(verify)) {
			return true;
		}
		ToastUtils.showShort(context, "请输入有效的验证码");
		return false;
	}

	/** 138****5678; null when there is no number */
	public String hidePhone(String phone) {
		if (TextUtils.isEmpty(phone)) {
			return null;
		}
		// Under 7 characters the kept 3 and 4 would overlap, so the number comes back unmasked.
		// For example, "13812345678" gives "138****5678".
		if (phone.length() < 7) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/** opens the app's page in the market */
	public void giveAppraise(Context context) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName()));
		// NEW_TASK lets this start from a context that is not an activity, such as the application
		// context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try {
			context.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			ToastUtils.showShort(context, "没有找到应用市场");
		}
	}

	/** opens the dialer with the number filled in */
	public void callPhoneNumber(Context context, String phone) {
		if (!TextUtils.isEmpty(phone)) {
			// ACTION_DIAL only fills in the dialer and places no call, so it needs no call
			// permission.
			context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone)));
		}
	}
}
