package com.quasarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ScrollView;

/**
 * ScrollView that takes over a drag only when it is mostly vertical, so that a sideways drag
 * stays with the child under the finger (the shop detail's map).
 */
public class CustomScrollview extends ScrollView {
	private float downX, downY;
	private final int touchSlop;

	public CustomScrollview(Context context) {
		this(context, null);
	}

	public CustomScrollview(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Later moves are measured from this point, not from the previous move.
			downX = ev.getX();
			downY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float dx = Math.abs(ev.getX() - downX);
			float dy = Math.abs(ev.getY() - downY);
			// Past the slop and more sideways than vertical, the drag is not intercepted and stays
			// with the child.
			if (dx > touchSlop && dx > dy)
				return false;
			break;
		}
		// Other events still go through ScrollView's own check, so vertical drags scroll.
		return super.onInterceptTouchEvent(ev);
	}
}
