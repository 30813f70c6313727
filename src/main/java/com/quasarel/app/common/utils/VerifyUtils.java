package com.quasarel.app.common.utils;

import android.content.Context;

import cn.quasarel.showay.utils.FuntionUtils;

/**
 * The old tree's checks: the phone checks are FuntionUtils', plus the update link check.
 */
public class VerifyUtils {

	private static VerifyUtils verifyUtils = null;

	public static VerifyUtils getInstanse() {
		if (verifyUtils == null) {
			verifyUtils = new VerifyUtils();
		}
		return verifyUtils;
	}

	public boolean isPhone(Context context, String phone) {
		return FuntionUtils.getInstanse().isPhone(context, phone);
	}

	public String hidePhone(String phone) {
		return FuntionUtils.getInstanse().hidePhone(phone);
	}

	/** an http(s) link to an .apk file */
	public boolean checkUrlApk(String url) {
		return url != null && url.matches("(?i)https?://.+\\.apk");
	}
}
