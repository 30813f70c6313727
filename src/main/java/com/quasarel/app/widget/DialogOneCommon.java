package com.quasarel.app.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.quasarel.app.R;

/**
 * 单按钮提示框: a title, a text and one button. An empty title or text is hidden; the button
 * closes the dialog until setBtnListener gives it another action.
 */
public class DialogOneCommon {
	private Dialog myDialog;
	private TextView titleView, contxtView;
	private Button btn;

	public DialogOneCommon(Context mContext) {
		myDialog = new Dialog(mContext, R.style.WidgetsDialog);
		View viewShow = View.inflate(mContext, R.layout.widgets_dialog_one, null);
		titleView = (TextView) viewShow.findViewById(R.id.widgets_dialog_title);
		contxtView = (TextView) viewShow.findViewById(R.id.widgets_dialog_content);
		btn = (Button) viewShow.findViewById(R.id.widgets_dialog_btn);
		// Title and text start hidden, and the button reads 确定.
		setTitleText(null);
		setContxtText(null);
		setBtnText(null);
		setBtnListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				onDimess();
			}
		});
		myDialog.setContentView(viewShow);
		myDialog.setCancelable(true);
	}

	public Dialog getMyDialog() {
		return myDialog;
	}

	public void setTitleText(String text) {
		titleView.setText(text);
		setTitleTextShow(!TextUtils.isEmpty(text));
	}

	/**
	 * This can show the title with empty text. A later setTitleText sets visibility again from its
	 * text.
	 */
	public void setTitleTextShow(boolean show) {
		titleView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setContxtText(String text) {
		contxtView.setText(text);
		setContxtTextShow(!TextUtils.isEmpty(text));
	}

	/**
	 * A later setContxtText sets visibility again from its text.
	 */
	public void setContxtTextShow(boolean show) {
		contxtView.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	/**
	 * A null text gives the default label "确定".
	 */
	public void setBtnText(String text) {
		btn.setText(text == null ? "确定" : text);
	}

	/**
	 * Replaces the default action (closing the dialog); the listener closes it itself if it should.
	 */
	public void setBtnListener(View.OnClickListener listener) {
		btn.setOnClickListener(listener);
	}

	public void setCanceledOnTouchOutside(boolean flag) {
		// With true, a touch outside the dialog cancels it.
		myDialog.setCanceledOnTouchOutside(flag);
	}

	public void setOnCancelListener(DialogInterface.OnCancelListener listener) {
		// Runs when the dialog is cancelled (back key or outside touch). It does not run on
		// dismiss through onDimess.
		myDialog.setOnCancelListener(listener);
	}

	/**
	 * Does nothing if already showing.
	 */
	public DialogOneCommon onShow() {
		if (myDialog != null && !myDialog.isShowing())
			myDialog.show();
		return this;
	}

	/**
	 * Does nothing if not showing, so repeated calls are harmless.
	 */
	public void onDimess() {
		if (myDialog != null && myDialog.isShowing())
			myDialog.dismiss();
	}

	public boolean isShowing() {
		return myDialog != null ? myDialog.isShowing() : false;
	}
}
