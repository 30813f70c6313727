/*
 * Draws one dot per ViewPager page and a filled dot that slides between them as the pager scrolls.
 * setViewPager makes this view the pager's page change listener, so the pager's scroll and select
 * events update currentPage and pageOffset and trigger a redraw; a listener set with
 * setOnPageChangeListener receives each event after that. onMeasure and onDraw both take the page
 * count from the pager's adapter and lay the dots out at a step of three radii. The setters change
 * a paint or the radius, and then redraw or lay the view out again.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of dots, one per page of a ViewPager: the pages as circles filled with the page colour and
 * ringed with the stroke colour, the current page as a circle in the fill colour that follows the
 * scroll. setViewPager makes it the pager's page change listener; setOnPageChangeListener passes
 * the events on.
 */
public class CirclePageIndicator extends View implements PageIndicator {
	private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private float radius;
	private boolean centered;
	private ViewPager viewPager;
	private ViewPager.OnPageChangeListener listener;
	private int currentPage;
	private float pageOffset;

	public CirclePageIndicator(Context context) {
		this(context, null);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The radius is 3dp in pixels; at density 2 that is 6px.
		radius = 3 * getResources().getDisplayMetrics().density;
		pagePaint.setStyle(Paint.Style.FILL);
		// With a transparent page colour, onDraw skips the page fill until setPageColor gives it
		// some alpha.
		pagePaint.setColor(Color.TRANSPARENT);
		strokePaint.setStyle(Paint.Style.STROKE);
		strokePaint.setColor(0xFFDDDDDD);
		strokePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		fillPaint.setStyle(Paint.Style.FILL);
		fillPaint.setColor(Color.WHITE);
	}

	/**
	 * The measured size depends on the radius, so this lays the view out again rather than only
	 * redrawing.
	 */
	public void setRadius(float radius) {
		this.radius = radius;
		requestLayout();
	}

	public void setFillColor(int color) {
		fillPaint.setColor(color);
		invalidate();
	}

	public void setPageColor(int color) {
		pagePaint.setColor(color);
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokePaint.setColor(color);
		invalidate();
	}

	public void setStrokeWidth(float width) {
		strokePaint.setStrokeWidth(width);
		invalidate();
	}

	public void setCentered(boolean centered) {
		this.centered = centered;
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view) {
		viewPager = view;
		// The pager keeps a single listener set this way, so other code that wants page events has
		// to go through setOnPageChangeListener here.
		viewPager.setOnPageChangeListener(this);
		currentPage = viewPager.getCurrentItem();
		// Measure again, because the width depends on the new pager's page count.
		requestLayout();
		invalidate();
	}

	@Override
	public void setViewPager(ViewPager view, int initialPosition) {
		setViewPager(view);
		setCurrentItem(initialPosition);
	}

	@Override
	public void setCurrentItem(int item) {
		if (viewPager != null)
			viewPager.setCurrentItem(item);
		// Set directly as well, so the dot moves even when no pager is attached.
		currentPage = item;
		invalidate();
	}

	@Override
	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
		this.listener = listener;
	}

	@Override
	public void notifyDataSetChanged() {
		requestLayout();
		invalidate();
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		if (listener != null)
			listener.onPageScrollStateChanged(state);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// position is the page at the left of the scroll and positionOffset runs from 0 to 1
		// toward the next page; position 1 with offset 0.5 draws the fill dot halfway between dots
		// 1 and 2.
		currentPage = position;
		pageOffset = positionOffset;
		invalidate();
		if (listener != null)
			listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
	}

	@Override
	public void onPageSelected(int position) {
		currentPage = position;
		// Drop any leftover scroll fraction so the fill dot sits exactly on the selected page.
		pageOffset = 0;
		invalidate();
		if (listener != null)
			listener.onPageSelected(position);
	}

	private int getCount() {
		return viewPager == null || viewPager.getAdapter() == null ? 0 : viewPager.getAdapter().getCount();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int count = getCount();
		// Each dot is 2r wide, with a gap of r between dots; three pages at r = 6 give 36 + 12 + 1
		// = 49px plus the padding.
		int width = (int) (getPaddingLeft() + getPaddingRight() + count * 2 * radius + (count - 1) * radius + 1);
		// The stroke width is added so the ring's outer half fits inside the view.
		int height = (int) (getPaddingTop() + getPaddingBottom() + 2 * radius + strokePaint.getStrokeWidth() + 1);
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getCount();
		if (count == 0)
			return;
		// One diameter plus one radius of gap, the same spacing that onMeasure reserves.
		float step = 3 * radius;
		float left = getPaddingLeft() + radius;
		if (centered)
			left += (getWidth() - getPaddingLeft() - getPaddingRight() - (count * step - radius)) / 2f;
		float cy = getPaddingTop() + radius + strokePaint.getStrokeWidth() / 2;
		// The stroke is centred on the radius, so the page fill is shrunk by half its width to
		// stay inside the ring.
		float pageRadius = radius - strokePaint.getStrokeWidth() / 2;
		for (int i = 0; i < count; i++) {
			float cx = left + i * step;
			if (pagePaint.getAlpha() > 0)
				canvas.drawCircle(cx, cy, pageRadius, pagePaint);
			// A zero stroke width makes the two radii equal, and then no ring is drawn.
			if (pageRadius != radius)
				canvas.drawCircle(cx, cy, radius, strokePaint);
		}
		// The fill dot is drawn last, so it covers the page dot and the ring it is passing over.
		canvas.drawCircle(left + (currentPage + pageOffset) * step, cy, radius, fillPaint);
	}
}
