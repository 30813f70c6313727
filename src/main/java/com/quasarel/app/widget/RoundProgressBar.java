/*
 * Replaces ProgressBar's drawing with a ring and a progress arc computed from getProgress and
 * getMax. onDraw skips the superclass drawing and reads the progress again on each redraw.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * 圆形进度条: a ProgressBar drawn as a grey ring with the progress (getProgress of getMax) as an
 * arc from the top, clockwise.
 */
public class RoundProgressBar extends ProgressBar {
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final RectF oval = new RectF();

	public RoundProgressBar(Context context) {
		this(context, null);
	}

	public RoundProgressBar(Context context, AttributeSet attrs) {
		// The horizontal style makes progress and max determinate values that onDraw can read.
		super(context, attrs, android.R.attr.progressBarStyleHorizontal);
		setIndeterminate(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
	}

	@Override
	protected synchronized void onDraw(Canvas canvas) {
		float half = paint.getStrokeWidth() / 2;
		float size = Math.min(getWidth(), getHeight());
		// The ring sits in the top-left square of side min(width, height), inset by half the
		// stroke; with a 6px stroke and a 100x80 view the oval spans 3 to 77.
		oval.set(half, half, size - half, size - half);
		paint.setColor(0xFFDDDDDD);
		canvas.drawArc(oval, 0, 360, false, paint);
		paint.setColor(0xFFE8541E);
		// 25 of 100 sweeps 90 degrees from the top (-90); a max of 0 draws no arc and avoids
		// dividing by zero.
		canvas.drawArc(oval, -90, getMax() > 0 ? 360f * getProgress() / getMax() : 0, false, paint);
	}
}
