/*
 * Inflates a row with a left and a right text view inside an inner container and wraps it in this
 * RelativeLayout. Setters cover the two texts, their colors and the inner container's background.
 * Each setter checks its target for null first, and the text setters turn null or empty input into
 * an empty string.
 */
package com.quasarel.app.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;

public class TradingRecordItem extends RelativeLayout {

	/**
	 * Filled by InintModule from the inflated layout; they stay null if the layout lacks these
	 * ids.
	 */
	TextView tv_left, tv_right;
	
	/**
	 * The inner container found by id linear_one_sigle; the background setters act on it, not on
	 * this outer view.
	 */
	RelativeLayout relativeLayout;
	
	
	private Context mContext;

	public TradingRecordItem(Context context) {
		super(context);
		mContext = context;
		InintModule();
	}

	public TradingRecordItem(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		InintModule();
	}

	public TradingRecordItem(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		InintModule();
	}

	/**
	 * Run by every constructor: it inflates one_sigle_item with no parent, gives it wrap-content
	 * LinearLayout params with weight 1, looks up the three child views, and adds the layout as
	 * the only child.
	 */
	public void InintModule() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View layout = inflater.inflate(R.layout.one_sigle_item, null);
		layout.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
		
		relativeLayout = (RelativeLayout) layout.findViewById(R.id.linear_one_sigle);
		
		tv_left = (TextView) layout.findViewById(R.id.tv_left);
		tv_right = (TextView) layout.findViewById(R.id.tv_right);

		addView(layout);
	}

	/**
	 * Takes a drawable resource id, unlike setrelativeLayoutBackgroundColor.
	 */
	public void setrelativeLayoutBackground(int resid){
		if (relativeLayout != null) {
			relativeLayout.setBackgroundResource(resid);
		}
	}
	
	/**
	 * Takes a color value, not a resource id.
	 */
	public void setrelativeLayoutBackgroundColor(int color){
		if (relativeLayout != null) {
			relativeLayout.setBackgroundColor(color);
		}
	}
	
	public void settv_leftText(String text){
		if (tv_left != null) {
			// TextUtils.isEmpty is true for both null and "", so null input clears the text
			// instead of reaching setText.
			tv_left.setText(TextUtils.isEmpty(text)?"":text);
		}
	}
	public void settv_leftTextColor(int color){
		if (tv_left != null) {
			tv_left.setTextColor(color);
		}
	}
	
	public void settv_rightText(String text){
		if (tv_right != null) {
			tv_right.setText(TextUtils.isEmpty(text)?"":text);
		}
	}
	
	/**
	 * Takes a color value, as does settv_leftTextColor.
	 */
	public void settv_rightTextColor(int color){
		if (tv_right != null) {
			tv_right.setTextColor(color);
		}
	}

}
