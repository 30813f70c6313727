// Stand-in for the Umeng analytics SDK: a plain stand-in that records and sends nothing (the SDK
// would send page and session statistics off this machine).
package com.umeng.analytics;

import android.content.Context;

public class MobclickAgent {

	public static void onPageStart(String page) {
	}

	public static void onPageEnd(String page) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
