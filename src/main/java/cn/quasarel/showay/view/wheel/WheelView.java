package cn.quasarel.showay.view.wheel;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The wheel under the name the S screens use; the one implementation is
 * com.quasarel.app.wheel.WheelView, whose listeners it takes.
 */
public class WheelView extends com.quasarel.app.wheel.WheelView {

	/**
	 * Both constructors hand straight to the shared implementation. The two-argument one is the
	 * one XML inflation uses.
	 */
	public WheelView(Context context) {
		super(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
