package com.quasarel.app.widget.jalnorio;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 广告滚动图片控件 under the name the nearby screen uses: com.quasarel.app.widget.Advertising
 * with setAdsPicArraysUrl for setAdsPics and a settable play time.
 */
public class Advertising extends com.quasarel.app.widget.Advertising {

	public Advertising(Context context) {
		super(context);
	}

	public Advertising(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setAdsPicArraysUrl(String[] urls) {
		setAdsPics(urls);
	}

	public void setPlayTime(int ms) {
		playTime = ms;
	}
}
