package com.quasarel.app.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Scroller;

import com.quasarel.app.wheel.adapter.WheelViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel: shows five items of a WheelViewAdapter with the current one in the middle
 * between two lines; dragging and flinging turn it and it stops with an item in the middle. A
 * non-cyclic wheel shows empty items before the first and after the last item; a cyclic one
 * goes round. The top and bottom are shaded with the colours of setTopButtomColor.
 */
public class WheelView extends View {
	/**
	 * Must be odd so one item sits in the middle. Seven views are built, one beyond each end.
	 */
	private static final int VISIBLE_ITEMS = 5;

	private WheelViewAdapter viewAdapter;
	private int currentItem;
	private boolean isCyclic;
	private int itemHeight;
	/** How far the items are moved from their rest, in pixels; positive shows earlier items. */
	private float offset;

	private final LinearLayout itemsLayout;
	private final List<View> recycled = new ArrayList<View>();
	private GradientDrawable topShadow, bottomShadow;
	private final Paint linePaint = new Paint();

	private final GestureDetector gestureDetector;
	private final Scroller scroller;
	private int lastScrollY;
	private final Runnable animator = new Runnable() {
		@Override
		public void run() {
			// The scroller reports positions from 0, so the delta is y - lastScrollY. lastScrollY
			// is reset before every start.
			if (scroller.computeScrollOffset()) {
				int y = scroller.getCurrY();
				doScroll(y - lastScrollY);
				lastScrollY = y;
				if (!scroller.isFinished()) {
					postOnAnimation(this);
					return;
				}
			}
			// This also runs when doScroll stops a fling at an end. The justify scroll ends here
			// again, and it finishes once offset is under 1px.
			justify();
		}
	};

	public WheelView(Context context) {
		this(context, null);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		linePaint.setColor(0xFFCCCCCC);
		linePaint.setStrokeWidth(getResources().getDisplayMetrics().density);
		setTopButtomColor(new int[] { 0xEEFFFFFF, 0x88FFFFFF, 0x00FFFFFF });
		scroller = new Scroller(context);
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onDown(MotionEvent e) {
				// Without true here, GestureDetector ignores the rest of the gesture.
				return true;
			}

			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// distanceY is last minus current, so a finger moving down gives a positive delta
				// and shows earlier items.
				doScroll(-distanceY);
				return true;
			}

			@Override
			public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
				lastScrollY = 0;
				// The Y range is unbounded. doScroll stops the fling at the ends of a non-cyclic
				// wheel.
				scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE);
				postOnAnimation(animator);
				return true;
			}
		});
	}

	public void setViewAdapter(WheelViewAdapter viewAdapter) {
		this.viewAdapter = viewAdapter;
		itemsLayout.removeAllViews();
		recycled.clear();
		// Reset so the height is measured from the new adapter's views. doScroll does nothing
		// until it is measured.
		itemHeight = 0;
		requestLayout();
		invalidate();
	}

	public WheelViewAdapter getViewAdapter() {
		return viewAdapter;
	}

	/**
	 * An index outside the items is taken round a cyclic wheel and ignored by another.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0)
			return;
		if (isCyclic)
			index = ((index % count) + count) % count;
		else if (index < 0 || index >= count)
			return;
		// Stops a running fling so it cannot carry the wheel away from the new item.
		scroller.forceFinished(true);
		offset = 0;
		currentItem = index;
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	public void setCyclic(boolean isCyclic) {
		this.isCyclic = isCyclic;
		invalidate();
	}

	/**
	 * Colours of the shading over the top and bottom items, from the edge towards the middle.
	 */
	public void setTopButtomColor(int[] colors) {
		topShadow = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors);
		bottomShadow = new GradientDrawable(GradientDrawable.Orientation.BOTTOM_TOP, colors);
		invalidate();
	}

	private int getItemsCount() {
		return viewAdapter == null ? 0 : viewAdapter.getItemsCount();
	}

	/**
	 * Moves the items by delta pixels; each half item passed makes the next item current. A
	 * non-cyclic wheel stops half an item past its first or last item.
	 */
	private void doScroll(float delta) {
		int count = getItemsCount();
		if (count == 0 || itemHeight == 0)
			return;
		offset += delta;
		float half = itemHeight / 2f;
		// A large delta can pass several items. With itemHeight 40, an offset of 50 moves back one
		// item and leaves 10.
		while (offset > half || offset < -half) {
			int step = offset > 0 ? -1 : 1;
			int next = currentItem + step;
			if (!isCyclic && (next < 0 || next >= count)) {
				offset = Math.max(-half, Math.min(half, offset));
				scroller.forceFinished(true);
				break;
			}
			// On a cyclic wheel this wraps -1 to count-1 and count to 0.
			currentItem = (next + count) % count;
			offset += step * itemHeight;
		}
		invalidate();
	}

	/** Brings the current item back to the middle. */
	private void justify() {
		if (Math.abs(offset) < 1) {
			offset = 0;
			invalidate();
			return;
		}
		lastScrollY = 0;
		// Animates the remaining offset back to 0 over 200 ms.
		scroller.startScroll(0, 0, 0, Math.round(-offset), 200);
		postOnAnimation(animator);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || getItemsCount() == 0)
			return false;
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			// A new touch stops any fling or justify so the finger takes the wheel at once.
			scroller.forceFinished(true);
			removeCallbacks(animator);
		}
		// Keeps an enclosing scroll view from taking vertical drags.
		if (getParent() != null)
			getParent().requestDisallowInterceptTouchEvent(true);
		gestureDetector.onTouchEvent(event);
		// A fling justifies when it ends; a drag does on release.
		if (event.getAction() == MotionEvent.ACTION_UP && scroller.isFinished())
			justify();
		return true;
	}

	/**
	 * Fills itemsLayout with the views from two items above the shown ones to two below, and
	 * measures them.
	 */
	private void buildItems(int width) {
		for (int i = 0; i < itemsLayout.getChildCount(); i++)
			recycled.add(itemsLayout.getChildAt(i));
		itemsLayout.removeAllViews();
		int count = getItemsCount();
		// With currentItem 10 this covers items 7..13. Child 3 is always the current item.
		for (int i = currentItem - VISIBLE_ITEMS / 2 - 1; i <= currentItem + VISIBLE_ITEMS / 2 + 1; i++) {
			View convert = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
			View view;
			if (isCyclic || (i >= 0 && i < count))
				view = viewAdapter.getItem(((i % count) + count) % count, convert, itemsLayout);
			else
				view = viewAdapter.getEmptyItem(convert, itemsLayout);
			// A placeholder keeps seven children, so child 3 stays the current item.
			if (view == null)
				view = new View(getContext());
			itemsLayout.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					itemHeight > 0 ? itemHeight : LinearLayout.LayoutParams.WRAP_CONTENT));
		}
		itemsLayout.measure(width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
				MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
		if (itemHeight == 0)
			itemHeight = itemsLayout.getChildAt(VISIBLE_ITEMS / 2 + 1).getMeasuredHeight();
		itemsLayout.layout(0, 0, itemsLayout.getMeasuredWidth(), itemsLayout.getMeasuredHeight());
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = 0, height = 0;
		if (getItemsCount() > 0) {
			buildItems(MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY
					? MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight() : 0);
			width = itemsLayout.getMeasuredWidth();
			height = itemHeight * VISIBLE_ITEMS;
		}
		setMeasuredDimension(resolveSize(width + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
				resolveSize(height + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		if (getItemsCount() > 0 && width > 0) {
			// Rebuilt on every draw, since currentItem may have changed.
			buildItems(width);
			float center = getHeight() / 2f;
			canvas.save();
			// With height 200 and itemHeight 40: 100 - 20 - 120 = -40. Child 3 then lands at 80,
			// between the lines, plus offset.
			canvas.translate(getPaddingLeft(), center - itemHeight / 2f - (VISIBLE_ITEMS / 2 + 1) * itemHeight + offset);
			itemsLayout.draw(canvas);
			canvas.restore();
			canvas.drawLine(0, center - itemHeight / 2f, getWidth(), center - itemHeight / 2f, linePaint);
			canvas.drawLine(0, center + itemHeight / 2f, getWidth(), center + itemHeight / 2f, linePaint);
		}
		// Integer math: with height 200, each shade is 80px and covers two outer items.
		int shadow = getHeight() / VISIBLE_ITEMS * 2;
		topShadow.setBounds(0, 0, getWidth(), shadow);
		topShadow.draw(canvas);
		bottomShadow.setBounds(0, getHeight() - shadow, getWidth(), getHeight());
		bottomShadow.draw(canvas);
	}
}
