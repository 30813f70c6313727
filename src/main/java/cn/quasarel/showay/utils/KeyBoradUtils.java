package cn.quasarel.showay.utils;

import android.app.Activity;
import android.content.Context;
import android.view.inputmethod.InputMethodManager;

/**
 * 软键盘
 */
public class KeyBoradUtils {

	/** toggles the soft keyboard: it goes away when it is up */
	public static void showInputMethod(Activity activity) {
		InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		if (imm != null) {
			// The 0 flag shows the keyboard. HIDE_NOT_ALWAYS hides it only when it was not forced
			// up.
			imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
		}
	}
}
