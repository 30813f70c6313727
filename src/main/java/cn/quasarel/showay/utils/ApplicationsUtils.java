package cn.quasarel.showay.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * 网络状态
 */
public class ApplicationsUtils {

	/** whether a network is connected; with showToast a toast tells when it is not */
	public static boolean isNetworkAvailable(Context context, boolean showToast) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// getSystemService may return null; that, like having no active network, gives false.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		// Only a network that is connected counts as available, not one still connecting.
		boolean available = info != null && info.isConnected();
		if (!available && showToast) {
			ToastUtils.showShort(context, "网络不给力");
		}
		return available;
	}
}
