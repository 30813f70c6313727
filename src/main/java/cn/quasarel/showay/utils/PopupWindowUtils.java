/*
 * Shows a drop-down filter window with five people-count options; picking one stores the choice in
 * UserConstants and reloads the merchant list. showPopup acts as a toggle: while the window is
 * open a call closes it, otherwise it builds the window, highlights the stored choice through
 * setView and wires the option clicks. Closes handled by the window go through the dismiss
 * listener, which clears the popupWindow field and turns the nearby-frame icon off so a later call
 * builds a fresh window. The window and the count field live on the one object that getInstance
 * returns.
 */
package cn.quasarel.showay.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import cn.quasarel.showay.MertConstants;
import cn.quasarel.showay.UserConstants;
import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.model.mert.MertRequest;

import com.quasarel.app.R;

@SuppressLint({ "InlinedApi", "InflateParams" })
public class PopupWindowUtils {

	private static PopupWindowUtils popupWindowUtils = null;
	// Non-null while a window built here is open; showPopup uses it to decide between closing and
	// opening.
	PopupWindow popupWindow = null;

	// Lazily created shared instance, so popupWindow and count persist across calls.
	public static PopupWindowUtils getInstance() {
		if (popupWindowUtils == null) {
			popupWindowUtils = new PopupWindowUtils();
		}
		return popupWindowUtils;
	}

	// Index (0 to 4) of the last option picked. showPopup returns it when opening, so it holds the
	// previous pick, not one made in the window being opened.
	int count = 0;

	// Returns -1 when the call closes an open window. When it opens one, it returns count as it
	// stands before any click, because the click handlers run later. Example: the first opening
	// returns 0; after the third option is tapped (count becomes 2), the next opening call returns
	// 2.
	public int showPopup(final Context context, View top2) {
		if (popupWindow != null) {
			popupWindow.dismiss();
			popupWindow = null;
			MenuActivity.getInstance().nearByFrame.setIcon(false);
		} else {
			// 开始 第一次
			SharedPreferencesUtils.putFilterFirst(context, true);
			MenuActivity.getInstance().nearByFrame.setIcon(true);
			
			final View view = LayoutInflater.from(context).inflate(
					R.layout.spiner_window_layout, null);
			// Always true here, because this branch runs only when popupWindow is null.
			if (popupWindow == null) {
				popupWindow = new PopupWindow(view,
						LayoutParams.MATCH_PARENT,UserConstants.Hight);
			}
			popupWindow.setFocusable(true);
			popupWindow.setTouchable(true);
			// ColorDrawable takes a colour value, the one the resource id resolves to.
			ColorDrawable background = new ColorDrawable(context.getResources().getColor(R.color.black_80_color));
			popupWindow.setBackgroundDrawable(background);
			// Together with the background drawable and the focusable flag, this lets a touch
			// outside the window dismiss it, which runs the listener below.
			popupWindow.setOutsideTouchable(true);
			// Clears the field and resets the icon whenever the window closes, including closes
			// not started by the handlers in this class.
			popupWindow.setOnDismissListener(new OnDismissListener() { // 监听关闭事件
						@Override
						public void onDismiss() {
							popupWindow.dismiss();
							popupWindow = null;
							MenuActivity.getInstance().nearByFrame.setIcon(false);
						}
					});
			// Without an anchor, the window is built and wired but never shown.
			if (top2 != null) {
				popupWindow.showAsDropDown(top2);
			}
			
			// Highlights the option stored earlier in UserConstants.PeopleCounts; it must be 0 to
			// 4 for any marker to be set.
			setView(UserConstants.PeopleCounts,
					view.findViewById(R.id.img_select),
					view.findViewById(R.id.img_select2),
					view.findViewById(R.id.img_select4),
					view.findViewById(R.id.img_select8),
					view.findViewById(R.id.img_select9));


			// The five option handlers (select_1 to select_5, for indexes 0 to 4) each do the same
			// steps. They store the index in PeopleCounts and count, move the highlight and reset
			// the icon. They reset MertPage to 1 so the list reloads from its first page, request
			// the merchant list for MertConstants.BizAreaId, set FlagChoise and close the window.
			view.findViewById(R.id.select_1).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserConstants.PeopleCounts =0;
							count = 0;
							setView(0,
									view.findViewById(R.id.img_select),
									view.findViewById(R.id.img_select2),
									view.findViewById(R.id.img_select4),
									view.findViewById(R.id.img_select8),
									view.findViewById(R.id.img_select9));
							MenuActivity.getInstance().nearByFrame.setIcon(false);
							UserConstants.MertPage = 1;
							MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(MertConstants.BizAreaId, null, null);
							UserConstants.FlagChoise = true;
							popupWindow.dismiss();
							popupWindow = null;
						}
					});
					
			view.findViewById(R.id.select_2).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserConstants.PeopleCounts =1;
							count = 1;
							setView(1, view.findViewById(R.id.img_select),
									view.findViewById(R.id.img_select2),
									view.findViewById(R.id.img_select4),
									view.findViewById(R.id.img_select8),
									view.findViewById(R.id.img_select9));
							MenuActivity.getInstance().nearByFrame.setIcon(false);
							UserConstants.MertPage = 1;
							MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(MertConstants.BizAreaId, null, null);
							UserConstants.FlagChoise = true;
							popupWindow.dismiss();
							popupWindow = null;
						}

					});
			
			view.findViewById(R.id.select_3).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserConstants.PeopleCounts =2;
							count = 2;
							setView(2, view.findViewById(R.id.img_select),
									view.findViewById(R.id.img_select2),
									view.findViewById(R.id.img_select4),
									view.findViewById(R.id.img_select8),
									view.findViewById(R.id.img_select9));
							MenuActivity.getInstance().nearByFrame.setIcon(false);
							UserConstants.MertPage = 1;
							MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(MertConstants.BizAreaId, null, null);
							UserConstants.FlagChoise = true;
							popupWindow.dismiss();
							popupWindow = null;
						}

					});

			view.findViewById(R.id.select_4).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserConstants.PeopleCounts =3;
							count = 3;
							setView(3, view.findViewById(R.id.img_select),
									view.findViewById(R.id.img_select2),
									view.findViewById(R.id.img_select4),
									view.findViewById(R.id.img_select8),
									view.findViewById(R.id.img_select9));
							MenuActivity.getInstance().nearByFrame.setIcon(false);
							UserConstants.MertPage = 1;
							MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(MertConstants.BizAreaId, null, null);
							UserConstants.FlagChoise = true;
							popupWindow.dismiss();
							popupWindow = null;
						}

					});

			view.findViewById(R.id.select_5).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserConstants.PeopleCounts =4;
							count = 4;
							setView(4, view.findViewById(R.id.img_select),
									view.findViewById(R.id.img_select2),
									view.findViewById(R.id.img_select4),
									view.findViewById(R.id.img_select8),
									view.findViewById(R.id.img_select9));
							MenuActivity.getInstance().nearByFrame.setIcon(false);
							UserConstants.MertPage = 1;
							MertRequest.getInstanse(MenuActivity.getInstance()).getMertList(MertConstants.BizAreaId, null, null);
							UserConstants.FlagChoise = true;
							popupWindow.dismiss();
							popupWindow = null;
						}

					});


			// Tapping viewPop closes the window and sets FlagChoise without changing the stored
			// choice or reloading the list.
			view.findViewById(R.id.viewPop).setOnClickListener(
					new OnClickListener() {
						@Override
						public void onClick(View v) {
							UserConstants.FlagChoise = true;
							MenuActivity.getInstance().nearByFrame.setIcon(false);
							popupWindow.dismiss();
							popupWindow = null;
						}

					});
			return count;
		}
		return -1;
	}

	// Gives the view at position the select_win background and the other four select_wait. The
	// views map to positions 0 to 4 in parameter order. Any other position leaves all five
	// backgrounds unchanged.
	public void setView(int position, View imgSelect, View imgSelect2,
			View imgSelect4, View imgSelect8, View imgSelect9) {
		if (position == 0) {
			imgSelect.setBackgroundResource(R.drawable.select_win);
			imgSelect2.setBackgroundResource(R.drawable.select_wait);
			imgSelect4.setBackgroundResource(R.drawable.select_wait);
			imgSelect8.setBackgroundResource(R.drawable.select_wait);
			imgSelect9.setBackgroundResource(R.drawable.select_wait);

		} else if (position == 1) {
			imgSelect.setBackgroundResource(R.drawable.select_wait);
			imgSelect2.setBackgroundResource(R.drawable.select_win);
			imgSelect4.setBackgroundResource(R.drawable.select_wait);
			imgSelect8.setBackgroundResource(R.drawable.select_wait);
			imgSelect9.setBackgroundResource(R.drawable.select_wait);

		} else if (position == 2) {
			imgSelect.setBackgroundResource(R.drawable.select_wait);
			imgSelect2.setBackgroundResource(R.drawable.select_wait);
			imgSelect4.setBackgroundResource(R.drawable.select_win);
			imgSelect8.setBackgroundResource(R.drawable.select_wait);
			imgSelect9.setBackgroundResource(R.drawable.select_wait);

		} else if (position == 3) {
			imgSelect.setBackgroundResource(R.drawable.select_wait);
			imgSelect2.setBackgroundResource(R.drawable.select_wait);
			imgSelect4.setBackgroundResource(R.drawable.select_wait);
			imgSelect8.setBackgroundResource(R.drawable.select_win);
			imgSelect9.setBackgroundResource(R.drawable.select_wait);

		} else if (position == 4) {
			imgSelect.setBackgroundResource(R.drawable.select_wait);
			imgSelect2.setBackgroundResource(R.drawable.select_wait);
			imgSelect4.setBackgroundResource(R.drawable.select_wait);
			imgSelect8.setBackgroundResource(R.drawable.select_wait);
			imgSelect9.setBackgroundResource(R.drawable.select_win);
		}
	}
}
