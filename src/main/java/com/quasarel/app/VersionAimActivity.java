/*
 * Guide screen that shows a ViewPager of images with a circle indicator. It leaves for
 * MainActivity and records the guide as seen through putVersionAim. This happens when the start
 * button is tapped, or after a horizontal swipe of more than 100 pixels while flag is true.
 * dispatchTouchEvent checks leftward moves on every touch before the pager gets them. onTouchEvent
 * checks rightward releases that no child view handled. onPageSelected keeps flag and the button
 * in step with whether page 0 is current.
 */
package com.quasarel.app;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.quasarel.showay.utils.SharedPreferencesUtils;
import com.quasarel.app.widget.CirclePageIndicator;

/**
 * 类描述：引导页，用以引导用户使用
 *
 */
public class VersionAimActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {
	private CirclePageIndicator mIndicator;

	private Activity activity;
	private View startbtn;

	/**
	 * The adapter is built from this one-element array.
	 */
	private int[] imgBack={R.drawable.appload};
	private WelcomeView.MyViewPagerAdapter myViewPagerAdapter;
	private ViewPager mPager;
	/**
	 * True while page 0 is current; it gates the start button and both swipe-to-leave checks.
	 */
	private boolean flag = false;

	/**
	 * X of the last press made while flag was true; swipes are measured from it.
	 */
	private float downX;

	private int selectPosition = 0;

	private boolean isFirstOpen=true;
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		initView();
	}

	private void initView() {
		startbtn = findViewById(R.id.startbtn);
		startbtn.setVisibility(View.GONE);
		mPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		mPager.setOnPageChangeListener(this);
		startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.putVersionAim(VersionAimActivity.this, true);
				VersionAimActivity.this.finish();
				startActivity(new Intent(VersionAimActivity.this, MainActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		setviewpager();
	}

	public void setviewpager() {
		// oneDp is the circlestrokewidth dimension in pixels, and padding, radius and stroke are
		// multiples of it. Example: 2 px gives radius 6 and left padding 24.
		final int oneDp = getResources().getDimensionPixelSize(
				R.dimen.circlestrokewidth);

		mIndicator.setPadding(oneDp * 12, oneDp * 2, 0, oneDp * 2);
		mIndicator.setRadius(oneDp * 3);
		mIndicator.setFillColor(Color.WHITE);
		mIndicator.setPageColor(getResources().getColor(R.color.black_60_color));
		mIndicator.setStrokeColor(getResources().getColor(R.color.black_40_color));
		mIndicator.setStrokeWidth(oneDp );
		mIndicator.setCentered(true);

		// The adapter is an inner class of WelcomeView, so a WelcomeView is made first to build
		// it.
		myViewPagerAdapter = new WelcomeView(this).new MyViewPagerAdapter(imgBack);
		mPager.setAdapter(myViewPagerAdapter);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);
		// The start button is shown, and a swipe leaves, once the pager is bound, because
		// onPageSelected does not fire for the initial item 0.
		flag = true;
		startbtn.setVisibility(View.VISIBLE);
		mIndicator.setOnPageChangeListener(this);
	}


	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if (flag) // 判断用户是否到最后一个界面
				{
					downX = ev.getX(); // 当用户到了最后一个界面时记录用户第一次的按下屏幕的开始X坐标
				}
				break;
			case MotionEvent.ACTION_UP:
				break;
			case MotionEvent.ACTION_MOVE:
				if (flag) // 判断是否当前界面为用户使用该app时最后一个引导界面
				{
					// Leftward check: press X minus current raw X must exceed 100. Example: a
					// press at 400 and a move to 250 gives 150, which leaves.
					if (((downX - ev.getRawX()) > 100))// 向左滑动。跳转到主页面
					{
						SharedPreferencesUtils.putVersionAim(this, true);
						startActivity(new Intent(this, MainActivity.class));
						finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				}
				break;

			case MotionEvent.ACTION_CANCEL:
				break;
		}
		// The event is still passed on, so the pager scrolls as usual.
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onPageScrolled(int position, float positionOffset,
							   int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Page 0 shows the start button and allows the swipe exits; any other page hides the
		// button and turns them off.
		if (position == 0) {
			flag = true;
			startbtn.setVisibility(View.VISIBLE);
		} else {
			flag = false;
			startbtn.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageScrollStateChanged(int state) {
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (flag)
				downX = event.getX();
			break;
		case MotionEvent.ACTION_UP:
			if (flag) // 如果用户滑动到最后一个界面时比较用户离开时的x坐标

				if ((event.getRawX() - downX) > 100) {// 向右滑动。跳转到主页面
					SharedPreferencesUtils.putVersionAim(this, true);
					startActivity(new Intent(this, MainActivity.class));
					finish();
				}
			break;
		case MotionEvent.ACTION_MOVE:

			break;
		case MotionEvent.ACTION_CANCEL:

			break;
		}
		return super.onTouchEvent(event);
	}

}
