/*
 * A banner carousel made of a ViewPager of image views, up to five indicator dots and an optional
 * timer that moves forward one page at a time and wraps back to the first. Construction inflates
 * ads_activity and loads five placeholder pages; setAdsPics or setAdsPicD then replace the pages,
 * set the dot count and install a new AdsAdapter. Page selection, by swipe or by timer, updates
 * the shared temp index and the enabled dot. setScrollAuto(true) starts a worker thread that
 * sleeps playTime ms and then sends message 101 to the handler, which moves the pager on the
 * handler's looper thread; detaching from the window stops the loop.
 */
package com.quasarel.app.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.quasarel.app.R;
import com.quasarel.app.adapter.AdsAdapter;
import com.fedorvlasov.lazylist.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告滚动图片控件
 */
public class Advertising extends RelativeLayout implements ViewPager.OnPageChangeListener {
	private View layout;
	private RelativeLayout relative_ads;
	private ViewPager ads_view_page;
	private LinearLayout linear_ads;
	private ImageView dot_1, dot_2, dot_3, dot_4, dot_5;
	/**
	 * The views the pager shows; each setAdsPics or setAdsPicD call clears and refills the list,
	 * then hands it to a new adapter.
	 */
	private List<View> vlist = new ArrayList<View>();
	private String[] pics;
	private Context mContext;

	private OnAdsClikLister onAdsClikLister;

	public Advertising(Context context) {
		super(context);
		mContext = context;
		Init();
	}

	public Advertising(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		Init();
	}

	public Advertising(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		Init();
	}

	/**
	 * Five identical placeholders loaded by Init, so the banner shows five pages and five dots
	 * before real pictures arrive.
	 */
	int[] picd = new int[] { R.drawable.ads_loading, R.drawable.ads_loading, R.drawable.ads_loading, R.drawable.ads_loading, R.drawable.ads_loading };

	private int[] picD;

	/**
	 * true starts the timer thread unless it already runs; false stops it after its current
	 * sleep.
	 */
	public void setScrollAuto(boolean flag) {
		// Reading the old flag before writing it means a second true call does not start another
		// thread while one is still looping.
		boolean running = flagScroll;
		flagScroll = flag;
		if (flag && !running) {
			new Thread(new CountDownTime()).start();
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// the banner has left the screen: its timer ends with it
		setScrollAuto(false);
	}

	/**
	 * Page count from the latest setAdsPics or setAdsPicD; the handler wraps temp back to 0 once
	 * it reaches length - 1.
	 */
	private int length = 0;

	public void Init() {
		LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		layout = inflater.inflate(R.layout.ads_activity, null);
		layout.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		relative_ads = (RelativeLayout) layout.findViewById(R.id.relative_ads);
		ads_view_page = (ViewPager) layout.findViewById(R.id.ads_view_page);
		linear_ads = (LinearLayout) layout.findViewById(R.id.linear_ads);

		dot_1 = (ImageView) layout.findViewById(R.id.img_dot_1);
		dot_2 = (ImageView) layout.findViewById(R.id.img_dot_2);
		dot_3 = (ImageView) layout.findViewById(R.id.img_dot_3);
		dot_4 = (ImageView) layout.findViewById(R.id.img_dot_4);
		dot_5 = (ImageView) layout.findViewById(R.id.img_dot_5);

		addView(layout);
		
		setAdsPicD(picd);
	}

	/**
	 * Shows the first count dots and hides the rest: for 3, dots 1 to 3 are visible and dots 4 and
	 * 5 are gone. Counts outside 0 to 5 leave the dots unchanged.
	 */
	public void setDotCount(int count) {
		switch (count) {
		case 0:
			dot_1.setVisibility(View.GONE);
			dot_2.setVisibility(View.GONE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 1:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.GONE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 2:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.GONE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 3:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.GONE);
			dot_5.setVisibility(View.GONE);
			break;
		case 4:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.GONE);
			break;
		case 5:
			dot_1.setVisibility(View.VISIBLE);
			dot_2.setVisibility(View.VISIBLE);
			dot_3.setVisibility(View.VISIBLE);
			dot_4.setVisibility(View.VISIBLE);
			dot_5.setVisibility(View.VISIBLE);
			break;
		}
	}

	public void setAdsPics(String[] pic) {
		if (pic == null)
			return;
		if (vlist == null)
			vlist = new ArrayList<View>();

		vlist.clear();

		for (int i = 0; i < pic.length; i++) {
			final ImageView img = new ImageView(mContext);
			img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// Each page loads its URL through ImageLoader and shows the ads_loading drawable until
			// the image is ready.
			ImageLoader.getInstanse(mContext).DisplayImage(pic[i], img, R.drawable.ads_loading);
			// Copied into a final local so the click listener reports this page's own index; the
			// third picture reports 2.
			final int temp = i;
			
			img.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					onAdsClikLister.OnAdsClikLister(img, temp);
				}
			});
			// length and the dot count are set inside the loop, so an empty array keeps their
			// previous values while the page list is still cleared and re-adapted.
			length = pic.length;
			setDotCount(pic.length);
			vlist.add(img);
		}
		setAdsAdapter(vlist);
	}

	public void setAdsPicArraysUrl(String[] urls) {
		setAdsPics(urls);
	}

	public void setAdsPicD(int[] pic) {
		if (pic == null)
			return;
		if (vlist == null)
			vlist = new ArrayList<View>();

		vlist.clear();

		for (int i = 0; i < pic.length; i++) {
			ImageView img = new ImageView(mContext);
			img.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// Unlike setAdsPics, these pages show a resource as their background and get no click
			// listener.
			img.setBackgroundResource(pic[i]);
			vlist.add(img);
		}
		length = pic.length;
		setDotCount(pic.length);
		setAdsAdapter(vlist);
	}

	/**
	 * Disables all five dots, then enables the one at index to mark the current page; it returns
	 * early if index is past the end of the page list.
	 */
	private void initDots(int index) {
		if (vlist == null || vlist.size() < index + 1) {
			return;
		}

		dot_1.setEnabled(false);
		dot_2.setEnabled(false);
		dot_3.setEnabled(false);
		dot_4.setEnabled(false);
		dot_5.setEnabled(false);

		switch (index) {
		case 0:
			dot_1.setEnabled(true);
			break;
		case 1:
			dot_2.setEnabled(true);
			break;
		case 2:
			dot_3.setEnabled(true);
			break;
		case 3:
			dot_4.setEnabled(true);
			break;
		case 4:
			dot_5.setEnabled(true);
			break;
		}
	}

	/**
	 * Each call installs a new adapter, registers this view again as the page listener and marks
	 * dot 0 as current.
	 */
	public void setAdsAdapter(List<View> list) {
		AdsAdapter adapter = new AdsAdapter(list);
		ads_view_page.setAdapter(adapter);
		ads_view_page.setOnPageChangeListener(this);
		initDots(0);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Keeps the timer's position in step with swipes, so the next automatic step continues
		// from the page the user chose.
		temp = position;
		initDots(position);
	}

	public void setAdsClickLister(OnAdsClikLister onAdsClikLister) {
		this.onAdsClikLister = onAdsClikLister;
	}

	public interface OnAdsClikLister {
		void OnAdsClikLister(View view, int index);
	}

	private int temp = 0;

	Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			// Message 101 moves forward one page: with length 3, temp goes 0, 1, 2 and then back
			// to 0, each with a smooth scroll.
			if (msg.what == 101) {
				if (temp >= length - 1) {
					temp = 0;
					ads_view_page.setCurrentItem(temp, true);
				} else {
					temp++;
					ads_view_page.setCurrentItem(temp, true);
				}
			}
		}

	};

	/**
	 * Written by the caller's thread and read by the worker thread; the loop checks it only after
	 * each sleep, so stopping takes effect when the current wait ends.
	 */
	private boolean flagScroll = false;

	/** Time each picture stays up before the next, in ms. */
	protected int playTime = 5000;

	public void setPlayTime(int ms) {
		playTime = ms;
	}

	/**
	 * Sends advance messages until flagScroll turns false; an interrupt also ends the loop.
	 */
	private class CountDownTime implements Runnable {

		@Override
		public void run() {
			try {
				while (flagScroll) {
					// Posts a step every playTime ms. Sleep runs on this worker thread, and the
					// pager changes on the handler's thread.
					Thread.sleep(playTime);
					handler.sendEmptyMessage(101);
				}
			} catch (InterruptedException e) {
				e.printStackTrace();
			}

		}

	}

}
