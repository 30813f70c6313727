/*
 * Wraps an inflated three-button radio layout in a horizontal compound view and exposes the group
 * and buttons as public fields. It turns the group's checked-id callbacks into positions 0, 1 and
 * 2 for one registered listener. The setters for visibility, background, text, color, size and
 * checked state each forward to one button or to all three, and skip any button that is null. The
 * group callback is attached during construction, so a listener registered later still receives
 * every check change after that point.
 */
package com.quasarel.app.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.quasarel.app.R;

public class RadioItem extends LinearLayout {

	/**
	 * Public, so callers can reach the group and buttons directly; InintModule fills them once
	 * during construction.
	 */
	public RadioGroup radio_group;
	public RadioButton btn_left, btn_center, btn_right;

	/**
	 * Holds one listener, which each call to setRadioGroupChangeLister replaces rather than adds
	 * to; it is null until that call.
	 */
	OnCheckChangeLister onCheckChangeLister;

	private Context mContext;

	public RadioItem(Context context) {
		super(context);
		mContext = context;
		InintModule();
	}

	public RadioItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		InintModule();
	}

	public RadioItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		InintModule();
	}

	/**
	 * Called by every constructor: it inflates radio_item, gives it wrap-content size with weight
	 * 1, looks up the group and the three buttons, attaches the group callback, then adds the
	 * layout as this view's only child.
	 */
	public void InintModule() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null parent drops the XML root's own layout params, which is why they
		// are set explicitly on the next line.
		View layout = inflater.inflate(R.layout.radio_item, null);
		layout.setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, 1));
		radio_group = (RadioGroup) layout.findViewById(R.id.radio_group);
		btn_left = (RadioButton) layout.findViewById(R.id.btn_left);
		btn_center = (RadioButton) layout.findViewById(R.id.btn_center);
		btn_right = (RadioButton) layout.findViewById(R.id.btn_right);

		// No listener is set by default; a button checked before setRadioGroupChangeLister reports
		// nothing.
		radio_group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int id) {
				if (onCheckChangeLister == null) {
					return;
				}
				// Maps a button id to its position, so checking btn_center calls the listener with
				// index 1; any other id, including the -1 a group reports when cleared, produces
				// no call.
				if (id == R.id.btn_left) {
					onCheckChangeLister.OnCheckChangeLister(group, 0);
				} else if (id == R.id.btn_center) {
					onCheckChangeLister.OnCheckChangeLister(group, 1);
				} else if (id == R.id.btn_right) {
					onCheckChangeLister.OnCheckChangeLister(group, 2);
				}
			}
		});

		addView(layout);
	}

	/**
	 * Takes a View visibility constant such as View.VISIBLE or View.GONE.
	 */
	public void setRadioLeftVisiable(int visiable) {
		if (btn_left != null)
			btn_left.setVisibility(visiable);
	}

	public void setRadioCenterVisiable(int visiable) {
		if (btn_center != null)
			btn_center.setVisibility(visiable);
	}

	public void setRadioRightVisiable(int visiable) {
		if (btn_right != null)
			btn_right.setVisibility(visiable);
	}

	public void setRadioLeftBackground(int resid) {
		if (btn_left != null)
			btn_left.setBackgroundResource(resid);
	}

	public void setRadioCenterBackground(int resid) {
		if (btn_center != null)
			btn_center.setBackgroundResource(resid);
	}

	public void setRadioRightBackground(int resid) {
		if (btn_right != null)
			btn_right.setBackgroundResource(resid);
	}

	public void setRadioLeftText(String text) {
		if (btn_left != null)
			btn_left.setText(text);
	}

	public void setRadioCenterText(String text) {
		if (btn_center != null)
			btn_center.setText(text);
	}

	public void setRadioRightText(String text) {
		if (btn_right != null)
			btn_right.setText(text);
	}

	/**
	 * Applies the same color to all three buttons and skips any that is null.
	 */
	public void setRadioTextColor(int color) {
		if (btn_left != null)
			btn_left.setTextColor(color);

		if (btn_center != null)
			btn_center.setTextColor(color);

		if (btn_right != null)
			btn_right.setTextColor(color);
	}
	/**
	 * The value goes to TextView.setTextSize(float), which reads it as scaled pixels (sp).
	 */
	public void setRadioTextSize(float size) {
		if (btn_left != null)
			btn_left.setTextSize(size);

		if (btn_center != null)
			btn_center.setTextSize(size);

		if (btn_right != null)
			btn_right.setTextSize(size);
	}

	/**
	 * Checking an unchecked button with true also goes through the group, so the registered
	 * listener receives the matching index.
	 */
	public void setRadioLeftCheck(boolean flag) {
		if (btn_left != null)
			btn_left.setChecked(flag);
	}

	public void setRadioCenterCheck(boolean flag) {
		if (btn_center != null)
			btn_center.setChecked(flag);
	}

	public void setRadioRightCheck(boolean flag) {
		if (btn_right != null)
			btn_right.setChecked(flag);
	}

	/**
	 * Replaces any earlier listener; passing null silences the callbacks.
	 */
	public void setRadioGroupChangeLister(OnCheckChangeLister onCheckChangeLister) {
		this.onCheckChangeLister = onCheckChangeLister;
	}

	/**
	 * Receives the group and the zero-based position of the checked button: left 0, center 1,
	 * right 2.
	 */
	public interface OnCheckChangeLister {
		void OnCheckChangeLister(RadioGroup group, int index);
	}

}
