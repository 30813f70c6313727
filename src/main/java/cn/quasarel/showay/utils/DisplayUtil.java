/*
 * Reads the screen height and width in pixels from the display metrics of the given context's
 * resources.
 */
package cn.quasarel.showay.utils;

import android.content.Context;

/**
 * 屏幕尺寸 (px)
 */
public class DisplayUtil {

	public static int getHight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	public static int getWith(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}
}
