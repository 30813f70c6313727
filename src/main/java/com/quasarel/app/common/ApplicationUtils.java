package com.quasarel.app.common;

import android.app.Activity;

import cn.quasarel.showay.activity.user.InviteFriendsActivity;

/**
 * Sharing: the invite screen's text share chooser.
 */
public class ApplicationUtils {

	public static void shareText(Activity activity, String text) {
		// Both trees share text the same way, through InviteFriendsActivity.
		InviteFriendsActivity.shareText(activity, text);
	}
}
