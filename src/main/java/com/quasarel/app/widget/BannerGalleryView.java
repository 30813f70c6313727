/*
 * An endless image banner built in code. updateBanner or initView(scale, ...) creates a pager
 * sized from the screen width and scale, an adapter that reports Integer.MAX_VALUE pages and maps
 * each position to a banner by modulo, and a row of dots along the bottom. A java.util.Timer
 * advances currentItem every 3000 ms and posts each step to the UI thread. Dragging stops the
 * timer and settling restarts it from the page shown; onStop and onStart let the host pause and
 * resume it. Tapping a page opens WebActivity with that banner's url as its data.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quasarel.app.R;
import com.quasarel.app.WebActivity;
import com.quasarel.app.bean.BannerDetail;
import com.quasarel.app.common.lazylist.ImageLoader;
import com.quasarel.app.common.utils.ApplicationUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BannerGalleryView extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private MyViewPager mPager;
	private Timer mTimer;
	/**
	 * The next page the timer will show; it starts at 100 times the banner count so the pager can
	 * also move backwards.
	 */
	private int currentItem = 0;

	private LinearLayout mLayoutPoint;
	private LinearLayout mTextLayout;
	private List<ImageView> mPointViews;
	private TextView mTextView = null;
	private Context mContext;

	private List<BannerDetail> mBanners;
	/**
	 * Banner count used for the modulo in onPageSelected; it keeps its last value when initView
	 * receives null.
	 */
	private int mCount;
	private ImageViewAdapter mImageViewAdapter;
	private int height;
	private ListView mListView;
	private String statistics;

	/**
	 * Optional enclosing list, used only to stop it from intercepting touches on devices older
	 * than Android 4.0.
	 */
	public void setListView(ListView mListView) {
		this.mListView = mListView;
	}

	class MyViewPager extends ViewPager {

		public MyViewPager(Context context) {
			super(context);
		}

		@Override
		public boolean onInterceptTouchEvent(MotionEvent ev) {
			// Below Android 4.0 the enclosing ListView would take horizontal drags, so it is told not
			// to intercept them.
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.ICE_CREAM_SANDWICH && mListView != null)
				mListView.requestDisallowInterceptTouchEvent(true);
			return super.onInterceptTouchEvent(ev);
		}

	}

	public BannerGalleryView(Context context) {
		this(context, null);
	}

	public BannerGalleryView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	/**
	 * Pauses auto-advance and saves the pager's current page in currentItem for a later onStart.
	 */
	public void onStop() {
		executeLoop(true);
	}

	public void onStart() {
		executeLoop(false);
	}

	/**
	 * With isLock true, cancels and drops the timer and records the current page. With false,
	 * starts one timer with no delay and a 3000 ms period unless one already exists, so repeated
	 * calls do not stack timers.
	 */
	public void executeLoop(boolean isLock) {
		if (isLock == false) {
			if (mTimer == null) {
				mTimer = new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						// Timer ticks run on the timer's own thread, so the page change is posted
						// to this view's message queue and runs on the UI thread.
						BannerGalleryView.this.post(new Runnable() {
							@Override
							public void run() {
								if (mPager != null) {
									// Shows currentItem and then increments it, so the first tick
									// after a start reselects the current page and the next one
									// moves forward.
									mPager.setCurrentItem(currentItem);
									currentItem++;
								}
							}
						});
					}
				}, 0, 3000);
			}
		} else {
			if (mTimer != null)
				mTimer.cancel();
			mTimer = null;

			if (mPager != null) {
				currentItem = mPager.getCurrentItem();
			}
		}
	}

	/**
	 * Builds one dot per banner, with the first focused, and pins the row to the bottom of this
	 * layout; a null or empty list adds nothing.
	 */
	public void initView(List<BannerDetail> mBanners) {
		if (mBanners == null) {
			return;
		}
		if (mBanners == null || mBanners.size() <= 0) {
			return;
		}

		mPointViews = new ArrayList<ImageView>();

		mLayoutPoint = new LinearLayout(mContext);
		mLayoutPoint.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
		int pointPaddingBottom = getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_padding_b);
		int pointPaddingRight = getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_padding_r);
		mLayoutPoint.setPadding(0, 0, pointPaddingRight, pointPaddingBottom);

		int pointSize = getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_radius);
		LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(pointSize, pointSize);
		mLayoutParams.rightMargin = getResources().getDimensionPixelOffset(R.dimen.wbs_banner_point_item_padding_r);

		for (int i = 0; i < mBanners.size(); i++) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setLayoutParams(mLayoutParams);
			if (i == 0) {
				imageView.setImageResource(R.drawable.dot_focused);
			} else {
				imageView.setImageResource(R.drawable.dot_normal);
			}

			mLayoutPoint.addView(imageView);
			mPointViews.add(imageView);
		}

		RelativeLayout.LayoutParams mParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
		mParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		addView(mLayoutPoint, mParams);
	}

	/**
	 * Stops the timer and clears all children before rebuilding, so old pagers and dots do not
	 * pile up; with no banners left there is no pager for the timer to drive.
	 */
	public void updateBanner(float scale, List<BannerDetail> mBanners, String statistics) {
		// Stops the old timer first, so it cannot drive the pager while the views are rebuilt.
		executeLoop(true);

		removeAllViews();
		mPager = null;

		initView(scale, mBanners, statistics);
	}

	public void initView(float scale, List<BannerDetail> mBanners, String statistics) {
		this.mBanners = mBanners;
		this.statistics = statistics;
		if (mBanners != null) {
			mCount = mBanners.size();
		}
		if (mBanners == null || mBanners.size() <= 0) {
			return;
		}

		mPager = new MyViewPager(mContext);
		mPager.setFocusable(true);
		// Keeps the aspect ratio: a screen width of 1080 with scale 2.0 gives a pager 540 px tall.
		height = (int) (ApplicationUtils.getScreenWidth(mContext) / scale);
		mPager.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

		mImageViewAdapter = new ImageViewAdapter(mBanners);
		mPager.setAdapter(mImageViewAdapter);
		mPager.setOnPageChangeListener(BannerGalleryView.this);

		// With 4 banners the pager starts at position 400, which maps to banner 400 % 4 = 0 and
		// leaves many pages to scroll in either direction.
		currentItem = mBanners.size() * 100;
		mPager.setCurrentItem(currentItem);

		addView(mPager);

		// The dots are added after the pager, so they draw on top of it.
		initView(mBanners);

		// Starts auto-advance; the first tick fires at once.
		executeLoop(false);
	}

	public class ImageViewAdapter extends PagerAdapter {
		private List<BannerDetail> mBanners;
		/**
		 * Fixed when the adapter is created; notifyDataSetChanged(List) swaps the list but keeps
		 * this count.
		 */
		private int mCount;

		public void notifyDataSetChanged(List<BannerDetail> pBanners) {
			mBanners = pBanners;
			super.notifyDataSetChanged();
		}

		public ImageViewAdapter(List<BannerDetail> mBanners) {
			this.mBanners = mBanners;
			mCount = mBanners.size();
		}

		@Override
		public int getCount() {
			// Reporting Integer.MAX_VALUE pages for a non-empty list makes the pager effectively
			// endless; instantiateItem maps each position back with position % mCount.
			return mBanners == null || mBanners.size() == 0 ? 0 : Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view == object;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView imageView = new ImageView(mContext);
			if (mBanners.size() > 0) {
				// The banner's url is stored as the view's tag so the click handler can open it; a
				// null tag makes the click do nothing.
				imageView.setTag(mBanners.get(position % mCount).url);
				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (v.getTag() != null) {
							String tag = (String) v.getTag();
							Intent intent = new Intent(mContext, WebActivity.class);
							intent.setData(Uri.parse(tag));
							mContext.startActivity(intent);
						}
					}
				});
				ImageLoader.getInstance(mContext).displayImage(mBanners.get(position % mCount).imgUrl, imageView, true);
				// The view is both the page and its key object; isViewFromObject compares by
				// identity, and destroyItem removes this same view.
				container.addView(imageView, 0);
			}

			return imageView;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
		// Auto advance pauses while the user drags.
		if (state == ViewPager.SCROLL_STATE_DRAGGING) {// 手势滑动中
			executeLoop(true);
		}

		// While settling, the loop restarts from the page being shown.
		if (state == ViewPager.SCROLL_STATE_SETTLING) {// 界面切换中
			// The restarted timer fires its first tick at once and reselects this page, so the
			// next automatic change comes one period later.
			currentItem = mPager.getCurrentItem();
			executeLoop(false);
		}
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	/**
	 * Focuses the dot for position % mCount and resets the others; with 4 banners, position 401
	 * lights the second dot.
	 */
	@Override
	public void onPageSelected(int position) {
		if (mPointViews != null) {
			for (int i = 0; i < mPointViews.size(); i++) {
				if (i == (position % mCount)) {
					mPointViews.get(i).setImageResource(R.drawable.dot_focused);
				} else {
					mPointViews.get(i).setImageResource(R.drawable.dot_normal);
				}
			}
		}
	}

}
