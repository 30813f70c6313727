/*
 * Shows centred toasts. makeText builds an unshown toast from the my_toast layout. The show
 * methods reuse one static toast, cancelling the current one before making a new one, so quick
 * messages replace each other instead of queuing. They always use the application context.
 */
package cn.quasarel.showay.utils;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.quasarel.ShowayApplication;

import com.quasarel.app.R;

public class CustomToast extends Toast {

	public CustomToast(Context context) {
		super(context);
	}

	/**
	 * Holds the last toast created by the show methods; makeText does not touch it.
	 */
	public static Toast toast = null;

	public static Toast makeText(Context context, CharSequence text,
			int duration) {

		Toast result = new Toast(context);

		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View layout = inflater.inflate(R.layout.my_toast, null);

		// The text is placed in the tv7 TextView of the inflated layout.
		TextView tv = (TextView) layout.findViewById(R.id.tv7);

		tv.setText(text);

		result.setView(layout);

		result.setGravity(Gravity.CENTER, 0, 0);

		result.setDuration(duration);

		// The caller must call show() on the returned toast.
		return result;

	}

	public static void showLong(String str) {
		if (toast == null) {
			toast = Toast.makeText(ShowayApplication.getInstance(), str,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);

		} else {
			// Cancelling first removes the previous message at once, so the new one does not wait
			// behind it.
			toast.cancel();
			toast = Toast.makeText(ShowayApplication.getInstance(), str,
					Toast.LENGTH_LONG);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();

	}

	public static void showShort(String str) {
		if (toast == null) {
			toast = Toast.makeText(ShowayApplication.getInstance(), str,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);

		} else {
			toast.cancel();
			toast = Toast.makeText(ShowayApplication.getInstance(), str,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();

	};

	/**
	 * The context argument is not used; the application context is used instead.
	 */
	public static void showShort(Context context, String string) {
		if (toast == null) {
			toast = Toast.makeText(ShowayApplication.getInstance(), string,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);

		} else {
			toast.cancel();
			toast = Toast.makeText(ShowayApplication.getInstance(), string,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
		}
		toast.show();

	}

}
