/*
 * A GridView that measures itself to the full height of its content, so all rows are laid out
 * instead of scrolling inside a scrolling parent.
 */
package cn.quasarel.showay.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

public class CostomGridView extends GridView {

	public CostomGridView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	public CostomGridView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public CostomGridView(Context context) {
		super(context);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// AT_MOST with a very large height lets the grid take as much height as its content needs.
		// The shift by 2 keeps the size out of the top two bits, which MeasureSpec uses for the
		// mode.
		int mExpandSpec = MeasureSpec.makeMeasureSpec(
				Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, mExpandSpec);
	}
}
