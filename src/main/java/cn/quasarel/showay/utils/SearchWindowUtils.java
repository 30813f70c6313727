/*
 * Opens a drop-down window with the business-district list layout below an anchor view. Unlike the
 * filter window it does not toggle: an open window is dismissed, then a new one is always built
 * and shown. The dismiss listener clears the field so a later call starts clean.
 */
package cn.quasarel.showay.utils;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;
import android.widget.TextView;

import cn.quasarel.showay.UserConstants;

import com.quasarel.app.R;

public class SearchWindowUtils {

	private static SearchWindowUtils searchWindowUtils = null;
	PopupWindow popupWindow = null;

	public static SearchWindowUtils getInstance() {
		if (searchWindowUtils == null) {
			searchWindowUtils = new SearchWindowUtils();
		}
		return searchWindowUtils;
	}

	int count = 0;

	public void showSearchPopup(Context context, View top2) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
		} 
			View view = LayoutInflater.from(context).inflate(
					R.layout.biz_list, null);
			// Always true here, since any existing window was dismissed and cleared just above.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(view,
						LayoutParams.MATCH_PARENT,UserConstants.Hight);
			}
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			ColorDrawable background = new ColorDrawable(context.getResources().getColor(R.color.black_80_color));
			popupWindow.setBackgroundDrawable(background);
			popupWindow.setOutsideTouchable(true);
			popupWindow.setOnDismissListener(new OnDismissListener() { // 监听关闭事件
						@Override
						public void onDismiss() {
							popupWindow.dismiss();
							popupWindow = null;
						}
					});
			// With a null anchor, the window is built but never shown.
			if (top2 != null) {
				popupWindow.showAsDropDown(top2);
			}
			
			TextView tv_biz_name = (TextView) view.findViewById(R.id.tv_biz_name);
			ListView bizListView = (ListView) view.findViewById(R.id.biz_listview);
			
			tv_biz_name.setText("商圈");
	}

}
