package com.quasarel.app.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.quasarel.app.R;

/**
 * 底部导航栏: three tabs (0 nearby, 1 orders, 2 me) and a badge on the third. A tap marks the
 * tab and reports its index; setSelectedState only marks it.
 */
public class BottomBar extends LinearLayout implements View.OnClickListener {
	private View[] tabs;
	private View indicate_3;
	private OnItemChangedListener onItemChangedListener;

	public BottomBar(Context context) {
		super(context);
		init(context);
	}

	public BottomBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		LayoutInflater.from(context).inflate(R.layout.widgets_bottom_bar, this, true);
		// This order fixes the indices reported: 0, 1, 2.
		tabs = new View[] { findViewById(R.id.widgets_tab_1), findViewById(R.id.widgets_tab_2),
				findViewById(R.id.widgets_tab_3) };
		indicate_3 = findViewById(R.id.widgets_tab_3_indicate);
		for (View tab : tabs)
			tab.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		for (int i = 0; i < tabs.length; i++) {
			// Tabs are matched by identity, and the index is the array position.
			if (tabs[i] == v) {
				setSelectedState(i);
				// Also called when the tab was already selected.
				if (onItemChangedListener != null)
					onItemChangedListener.onItemChanged(i);
			}
		}
	}

	/**
	 * An index outside 0..2 leaves every tab unselected.
	 */
	public void setSelectedState(int index) {
		for (int i = 0; i < tabs.length; i++)
			tabs[i].setSelected(i == index);
	}

	/**
	 * Shows (View.VISIBLE) or hides the badge on the third tab.
	 */
	public void showIndicate_3(int visibility) {
		// Takes a View visibility constant, such as View.GONE to hide the badge.
		indicate_3.setVisibility(visibility);
	}

	public void setOnItemChangedListener(OnItemChangedListener listener) {
		this.onItemChangedListener = listener;
	}

	public interface OnItemChangedListener {
		void onItemChanged(int index);
	}
}
