/*
 * Clips the ImageView's drawing to a rounded rectangle the size of the view. The clip path is
 * rebuilt on every draw, so it follows size changes.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that draws its picture with rounded corners (6dp).
 */
public class RoundedImageView extends ImageView {
	private final Path clip = new Path();
	private final RectF rect = new RectF();
	private float cornerRadius;

	public RoundedImageView(Context context) {
		this(context, null);
	}

	public RoundedImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		cornerRadius = 6 * getResources().getDisplayMetrics().density;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		clip.reset();
		rect.set(0, 0, getWidth(), getHeight());
		// Rounds the corners of the whole view bounds, padding included.
		clip.addRoundRect(rect, cornerRadius, cornerRadius, Path.Direction.CW);
		// save and restore keep the clip to the picture's own drawing, so nothing drawn later on
		// this canvas is clipped.
		canvas.save();
		canvas.clipPath(clip);
		super.onDraw(canvas);
		canvas.restore();
	}
}
