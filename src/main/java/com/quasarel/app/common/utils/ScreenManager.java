package com.quasarel.app.common.utils;

import android.app.Activity;

import cn.quasarel.showay.activity.ActivityManger;

/**
 * The old tree's name for ActivityManger: one stack of running activities for the whole app.
 */
public class ScreenManager {

	private static ScreenManager screenManager = null;

	public static ScreenManager getInstance() {
		if (screenManager == null) {
			screenManager = new ScreenManager();
		}
		return screenManager;
	}

	public void pushActivity(Activity activity) {
		ActivityManger.getActivityManager().pushActivity(activity);
	}

	/** finishes every activity on the stack */
	public void exitAll() {
		// All stack handling stays in ActivityManger; this class keeps no activities of its own.
		ActivityManger.getActivityManager().popAllActivityExceptionOne();
	}
}
