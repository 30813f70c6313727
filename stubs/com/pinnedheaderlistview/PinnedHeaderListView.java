// Stand-in for the pinnedheaderlistview library, which can't be had here: a small
// working replacement written from its callers. A ListView over a SectionedBaseAdapter that keeps
// the header of the section at the top pinned while its rows scroll under it (pushed up by the
// next section's header), and reports clicks as section-header or item clicks. Positions are
// counted after the list's own header views, which report nothing.
package com.pinnedheaderlistview;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;

public class PinnedHeaderListView extends ListView {

	private SectionedBaseAdapter sections;
	private View pinned;
	private int pinnedSection = -1;
	private final DataSetObserver observer = new DataSetObserver() {
		@Override
		public void onChanged() {
			pinnedSection = -1;
		}

		@Override
		public void onInvalidated() {
			pinnedSection = -1;
		}
	};

	public PinnedHeaderListView(Context context) {
		super(context);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public PinnedHeaderListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		if (sections != null) {
			sections.unregisterDataSetObserver(observer);
		}
		sections = adapter instanceof SectionedBaseAdapter ? (SectionedBaseAdapter) adapter : null;
		if (sections != null) {
			sections.registerDataSetObserver(observer);
		}
		pinned = null;
		pinnedSection = -1;
		super.setAdapter(adapter);
	}

	/** Rebuilds the rows and the pinned header from the adapter. */
	@Override
	public void deferNotifyDataSetChanged() {
		ListAdapter adapter = sections != null ? sections : getAdapter();
		if (adapter instanceof BaseAdapter) {
			((BaseAdapter) adapter).notifyDataSetChanged();
		}
		pinnedSection = -1;
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		int first = getFirstVisiblePosition() - getHeaderViewsCount();
		if (sections == null || getChildCount() == 0 || first < 0 || first >= sections.getCount()
				|| (sections.isSectionHeader(first) && getChildAt(0).getTop() >= 0)) {
			return;
		}
		int section = sections.getSectionForPosition(first);
		if (section != pinnedSection || pinned == null) {
			pinned = sections.getSectionHeaderView(section, pinned, this);
			pinnedSection = section;
		}
		int width = getWidth() - getPaddingLeft() - getPaddingRight();
		android.view.ViewGroup.LayoutParams lp = pinned.getLayoutParams();
		int heightSpec = lp != null && lp.height > 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
				: MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		pinned.measure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightSpec);
		pinned.layout(0, 0, width, pinned.getMeasuredHeight());

		// The next section's header pushes the pinned one up as it reaches it.
		int offset = 0;
		if (section + 1 < sections.getSectionCount()) {
			int next = sections.getPositionForSection(section + 1) + getHeaderViewsCount() - getFirstVisiblePosition();
			if (next >= 0 && next < getChildCount()) {
				offset = Math.min(0, getChildAt(next).getTop() - pinned.getMeasuredHeight());
			}
		}
		canvas.save();
		canvas.translate(getPaddingLeft(), offset);
		pinned.draw(canvas);
		canvas.restore();
	}

	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				int row = position - getHeaderViewsCount();
				if (sections == null || row < 0 || row >= sections.getCount()) {
					return;
				}
				int section = sections.getSectionForPosition(row);
				int inSection = sections.getPositionInSectionForPosition(row);
				if (inSection < 0) {
					listener.onSectionClick(parent, view, section, id);
				} else {
					listener.onItemClick(parent, view, section, inSection, id);
				}
			}
		});
	}

	public interface OnItemClickListener {
		void onItemClick(AdapterView<?> adapterView, View view, int section, int position, long id);

		void onSectionClick(AdapterView<?> adapterView, View view, int section, long id);
	}
}
