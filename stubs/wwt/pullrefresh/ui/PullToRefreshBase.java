// Stand-in for the pull-to-refresh library copied under wwt.pullrefresh.ui, whose other files are
// missing: a small working replacement written from its callers. A view (the refreshable view)
// with a loading view above it and one below it, both out of sight. Pulling down at the top shows
// the upper one and, let go far enough, starts a refresh (onPullDownToRefresh); pulling up at the
// bottom does the same for loading more (onPullUpToRefresh). The caller ends each with
// onPullDownRefreshComplete / onPullUpRefreshComplete. No row is added to the refreshable view.
package wwt.pullrefresh.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;

public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

	/** A pull needs this much finger travel per pixel the view moves. */
	private static final float RESISTANCE = 2f;

	public interface OnRefreshListener<V extends View> {
		void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

		void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
	}

	private final T refreshableView;
	private final LoadingLayout header;
	private final LoadingLayout footer;
	private final int touchSlop;
	private OnRefreshListener<T> listener;
	private boolean pullRefreshEnabled = true;
	private boolean pullLoadEnabled;
	private float downY;
	/** 1 while pulling down, -1 while pulling up, 0 otherwise. */
	private int pulling;

	public PullToRefreshBase(Context context) {
		this(context, null);
	}

	public PullToRefreshBase(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		header = new LoadingLayout(context, true);
		footer = new LoadingLayout(context, false);
		refreshableView = createRefreshableView(context, attrs);
		addView(header);
		addView(refreshableView);
		addView(footer);
	}

	protected abstract T createRefreshableView(Context context, AttributeSet attrs);

	protected abstract boolean isReadyForPullDown();

	protected abstract boolean isReadyForPullUp();

	/** Whether a pull-up may load more (PullToRefreshListView turns it off when no more data). */
	protected boolean canLoadMore() {
		return true;
	}

	public T getRefreshableView() {
		return refreshableView;
	}

	public void setOnRefreshListener(OnRefreshListener<T> listener) {
		this.listener = listener;
	}

	public void setPullRefreshEnabled(boolean enabled) {
		pullRefreshEnabled = enabled;
	}

	public void setPullLoadEnabled(boolean enabled) {
		pullLoadEnabled = enabled;
	}

	public void setLastUpdatedLabel(CharSequence label) {
		header.setLastUpdatedLabel(label);
	}

	/** Starts a pull-down refresh from code, after the given delay. */
	public void doPullRefreshing(boolean smoothScroll, long delayMillis) {
		// smoothScroll is ignored: the header jumps into sight, where the library scrolls it in
		// smoothly when asked.
		postDelayed(new Runnable() {
			@Override
			public void run() {
				startRefresh(header);
			}
		}, delayMillis);
	}

	public void onPullDownRefreshComplete() {
		header.setState(ILoadingLayout.State.RESET);
		settle();
	}

	public void onPullUpRefreshComplete() {
		footer.setState(canLoadMore() ? ILoadingLayout.State.RESET : ILoadingLayout.State.NO_MORE_DATA);
		settle();
	}

	protected LoadingLayout getFooterLoadingLayout() {
		return footer;
	}

	private boolean isRefreshing() {
		return header.getState() == ILoadingLayout.State.REFRESHING
				|| footer.getState() == ILoadingLayout.State.REFRESHING;
	}

	private void startRefresh(LoadingLayout which) {
		if (isRefreshing()) {
			return;
		}
		which.setState(ILoadingLayout.State.REFRESHING);
		settle();
		if (listener != null) {
			if (which == header) {
				listener.onPullDownToRefresh(this);
			} else {
				listener.onPullUpToRefresh(this);
			}
		}
	}

	/** Scrolls to the resting place: a refreshing loading view in sight, else neither. */
	private void settle() {
		if (header.getState() == ILoadingLayout.State.REFRESHING) {
			scrollTo(0, -header.getMeasuredHeight());
		} else if (footer.getState() == ILoadingLayout.State.REFRESHING) {
			scrollTo(0, footer.getMeasuredHeight());
		} else {
			scrollTo(0, 0);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int width = MeasureSpec.getSize(widthMeasureSpec);
		int height = MeasureSpec.getSize(heightMeasureSpec);
		int exactWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
		int free = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(exactWidth, free);
		footer.measure(exactWidth, free);
		refreshableView.measure(exactWidth, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
		setMeasuredDimension(width, height);
	}

	/** The loading views lie just above and just below the refreshable view, out of sight. */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int width = r - l;
		int height = b - t;
		header.layout(0, -header.getMeasuredHeight(), width, 0);
		refreshableView.layout(0, 0, width, height);
		footer.layout(0, height, width, height + footer.getMeasuredHeight());
		if (pulling == 0) {
			settle();
		}
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = 0;
			return false;
		}
		if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			startPulling(ev.getY() - downY);
		}
		return pulling != 0;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downY = ev.getY();
			pulling = 0;
			return true;
		case MotionEvent.ACTION_MOVE:
			float dy = ev.getY() - downY;
			if (pulling == 0) {
				startPulling(dy);
			}
			if (pulling != 0) {
				pull(Math.max(0, dy * pulling) / RESISTANCE);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (pulling != 0) {
				LoadingLayout which = pulling > 0 ? header : footer;
				pulling = 0;
				if (which.getState() == ILoadingLayout.State.RELEASE_TO_REFRESH) {
					startRefresh(which);
				} else {
					which.setState(which == footer && !canLoadMore() ? ILoadingLayout.State.NO_MORE_DATA
							: ILoadingLayout.State.RESET);
					settle();
				}
			}
			return true;
		default:
			return pulling != 0;
		}
	}

	private void startPulling(float dy) {
		if (pulling != 0 || isRefreshing() || Math.abs(dy) <= touchSlop) {
			return;
		}
		if (dy > 0 && pullRefreshEnabled && isReadyForPullDown()) {
			pulling = 1;
			downY += touchSlop;
		} else if (dy < 0 && pullLoadEnabled && canLoadMore() && isReadyForPullUp()) {
			pulling = -1;
			downY -= touchSlop;
		}
	}

	private void pull(float distance) {
		LoadingLayout which = pulling > 0 ? header : footer;
		int size = which.getMeasuredHeight();
		scrollTo(0, (int) (-pulling * distance));
		which.onPull(size > 0 ? Math.min(1f, distance / size) : 0);
		which.setState(size > 0 && distance >= size ? ILoadingLayout.State.RELEASE_TO_REFRESH
				: ILoadingLayout.State.PULL_TO_REFRESH);
	}
}
