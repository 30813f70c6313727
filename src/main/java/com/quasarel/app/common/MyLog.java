package com.quasarel.app.common;

import android.util.Log;

/**
 * 日志工具 (both trees log through it).
 */
public class MyLog {

	public static final String TAG = "showay";

	public static void d(String msg) {
		// The concatenation turns a null msg into "null" instead of passing null to Log.d.
		Log.d(TAG, "" + msg);
	}

	public static void d(String tag, String msg) {
		// A null tag falls back to TAG.
		Log.d(tag == null ? TAG : tag, "" + msg);
	}
}
