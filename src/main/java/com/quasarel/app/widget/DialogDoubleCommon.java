/*
 * Wraps an Android Dialog that uses a two-button layout and exposes chained setters for its texts
 * and click actions. The constructor inflates the layout, applies defaults through those same
 * setters and installs the view, so a caller only overrides what differs and then calls onShow.
 * onShow and onDimess check isShowing first, so a second call to either one does nothing.
 */
package com.quasarel.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.app.R;

/**
 * 双按钮提示框: a title, a text, a left and a right button. An empty title or text is hidden.
 * Each button closes the dialog until its setter gives it another action. The setters return
 * this, so calls can be chained.
 */
public class DialogDoubleCommon {
	private Dialog myDialog;
	private TextView titleView, contxtView;
	private Button leftBtn, rightBtn;

	public DialogDoubleCommon(Context mContext) {
		myDialog = new Dialog(mContext, R.style.WidgetsDialog);
		// Inflated without a parent; the view becomes the dialog's content below.
		View viewShow = View.inflate(mContext, R.layout.widgets_dialog_double, null);
		titleView = (TextView) viewShow.findViewById(R.id.widgets_dialog_title);
		contxtView = (TextView) viewShow.findViewById(R.id.widgets_dialog_content);
		leftBtn = (Button) viewShow.findViewById(R.id.widgets_dialog_btn_left);
		rightBtn = (Button) viewShow.findViewById(R.id.widgets_dialog_btn_right);
		// One shared listener, so both buttons start by just closing the dialog.
		View.OnClickListener dismiss = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDimess();
			}
		};
		// The defaults go through the public setters, so a null title and text start out hidden
		// exactly as a caller's empty text would.
		setTitleText(null).setContxtText(null).setLeftBtnText("取消").setRightBtnText("确定")
				.setLeftBtnListener(dismiss).setRightBtnListener(dismiss);
		myDialog.setContentView(viewShow);
		// The back key closes the dialog as well as the buttons.
		myDialog.setCancelable(true);
	}

	public Dialog getMyDialog() {
		return myDialog;
	}

	public DialogDoubleCommon setTitleText(String text) {
		titleView.setText(text);
		// TextUtils.isEmpty is true for both null and "", and either one collapses the view with
		// GONE so it takes no space.
		titleView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public DialogDoubleCommon setContxtText(String text) {
		contxtView.setText(text);
		contxtView.setVisibility(TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
		return this;
	}

	public DialogDoubleCommon setLeftBtnText(String text) {
		leftBtn.setText(text);
		return this;
	}

	public DialogDoubleCommon setRightBtnText(String text) {
		rightBtn.setText(text);
		return this;
	}

	public DialogDoubleCommon setLeftBtnListener(View.OnClickListener listener) {
		// The listener replaces the default close action; it has to call onDimess itself if the
		// dialog should close.
		leftBtn.setOnClickListener(listener);
		return this;
	}

	public DialogDoubleCommon setRightBtnListener(View.OnClickListener listener) {
		rightBtn.setOnClickListener(listener);
		return this;
	}

	/**
	 * Returning this allows a chain of setters to end with onShow.
	 */
	public DialogDoubleCommon onShow() {
		if (myDialog != null && !myDialog.isShowing())
			myDialog.show();
		return this;
	}

	public void onDimess() {
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();
	}

	public boolean isShowing() {
		return myDialog != null ? myDialog.isShowing() : false;
	}
}
