// Stand-in for the maker's addition to the pull-to-refresh library (not in the served library
// 2.1.1): a pull-to-refresh SwipeMenuListView. Like the library's PullToRefreshListView, the list
// gets one header row holding a loading view, shown while a pull-down refresh runs over a list
// that has rows; so the list's positions count that header row first.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ListAdapter;

import com.custom.swipemenulistview.SwipeMenuListView;
import com.handmark.pulltorefresh.library.internal.EmptyViewMethodAccessor;
import com.handmark.pulltorefresh.library.internal.LoadingLayout;

public class PullToRefreshMenuListView extends PullToRefreshAdapterViewBase<SwipeMenuListView> {

	// Set while the base class is constructed (handleStyledAttributes), so it has no initializer.
	private LoadingLayout mListHeaderLoading;

	public PullToRefreshMenuListView(Context context) {
		super(context);
	}

	public PullToRefreshMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	public final Orientation getPullToRefreshScrollDirection() {
		return Orientation.VERTICAL;
	}

	@Override
	protected SwipeMenuListView createRefreshableView(Context context, AttributeSet attrs) {
		SwipeMenuListView list = new InternalSwipeMenuListView(context, attrs);
		list.setId(android.R.id.list);
		return list;
	}

	@Override
	protected void handleStyledAttributes(TypedArray a) {
		super.handleStyledAttributes(a);
		FrameLayout frame = new FrameLayout(getContext());
		mListHeaderLoading = createLoadingLayout(getContext(), Mode.PULL_FROM_START, a);
		mListHeaderLoading.setVisibility(View.GONE);
		frame.addView(mListHeaderLoading, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
				FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER_HORIZONTAL));
		mRefreshableView.addHeaderView(frame, null, false);
	}

	@Override
	protected void onRefreshing(boolean doScroll) {
		ListAdapter adapter = mRefreshableView.getAdapter();
		if (!getShowViewWhileRefreshing() || adapter == null || adapter.isEmpty()
				|| getCurrentMode() != Mode.PULL_FROM_START) {
			super.onRefreshing(doScroll);
			return;
		}
		super.onRefreshing(false);
		// The list's own loading row takes the place of the pulled header.
		getHeaderLayout().reset();
		getHeaderLayout().hideAllViews();
		mListHeaderLoading.setVisibility(View.VISIBLE);
		mListHeaderLoading.refreshing();
		if (doScroll) {
			disableLoadingLayoutVisibilityChanges();
			setHeaderScroll(getScrollY() + getHeaderSize());
			mRefreshableView.setSelection(0);
			smoothScrollTo(0);
		}
	}

	@Override
	protected void onReset() {
		if (mListHeaderLoading.getVisibility() == View.VISIBLE) {
			getHeaderLayout().showInvisibleViews();
			mListHeaderLoading.setVisibility(View.GONE);
			if (mRefreshableView.getFirstVisiblePosition() <= 1 && getState() != State.MANUAL_REFRESHING) {
				mRefreshableView.setSelection(0);
				setHeaderScroll(-getHeaderSize());
			}
		}
		super.onReset();
	}

	class InternalSwipeMenuListView extends SwipeMenuListView implements EmptyViewMethodAccessor {

		InternalSwipeMenuListView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		public void setEmptyView(View emptyView) {
			PullToRefreshMenuListView.this.setEmptyView(emptyView);
		}

		@Override
		public void setEmptyViewInternal(View emptyView) {
			super.setEmptyView(emptyView);
		}
	}
}
