package cn.quasarel.showay.activity.location;

import android.content.Context;

import cn.quasarel.showay.utils.ToastUtils;

/**
 * Short toasts for the request and map screens.
 */
public class ToastUtil {

	/**
	 * Both overloads only forward the call. The int overload takes a string resource id.
	 */
	public static void show(Context context, String info) {
		ToastUtils.showShort(context, info);
	}

	public static void show(Context context, int info) {
		ToastUtils.showShort(context, info);
	}
}
