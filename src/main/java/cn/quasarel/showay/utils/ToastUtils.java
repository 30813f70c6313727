package cn.quasarel.showay.utils;

import android.content.Context;

/**
 * CustomToast under the name both trees call: showShort(String), showLong(String) and
 * showShort(Context, String) come from CustomToast; the overloads below add a Context and string
 * resources.
 */
public class ToastUtils extends CustomToast {

	/**
	 * Only passes through to CustomToast; callers use the static methods.
	 */
	public ToastUtils(Context context) {
		super(context);
	}

	public static void showShort(Context context, int resId) {
		// Turns the resource into text, then uses CustomToast's showShort(Context, String).
		showShort(context, context.getString(resId));
	}

	public static void showLong(Context context, String text) {
		// Only the text is passed on; showLong(String) takes no Context.
		showLong(text);
	}

	public static void showLong(Context context, int resId) {
		showLong(context.getString(resId));
	}
}
