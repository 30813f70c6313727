/*
 * Shows a single-image intro pager in a full-screen activity and leaves it for the menu screen,
 * either through the start button or through a horizontal swipe. setviewpager binds a fragment
 * adapter and a dot indicator to the pager, then arms the exits at once. The boolean flag is set
 * while page 0 is showing and gates the button and both touch paths. Every exit stores true
 * through SharedPreferencesUtils.putVersionAim before opening the menu.
 */
package cn.quasarel.showay.activity.aim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;

import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.adapter.DetailAdapter;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.widget.CirclePageIndicator;

/**
 * 版本介绍页面
 *
 */
public class VersionAimActivity extends FragmentActivity implements ViewPager.OnPageChangeListener {

	private static final String TAG = "VersionAimActivity";
	private ViewPager mPager;
	private View startbtn;
	private WelComeView.MyViewPagerAdapter myViewPagerAdapter;
	private int[] imgBack = { R.drawable.appload};
	private Activity activity;
	// 　首页下面小圆点控件
	private CirclePageIndicator mIndicator;
	private boolean flag = false;
	int selectPosition = 0;
	boolean isFirstOpen = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.welcome_activity);
		initView();
	}

	/**
	 * This must run after setContentView, because each lookup reads the inflated layout. The
	 * button starts hidden until setviewpager or a page selection shows it.
	 */
	private void initView() {
		startbtn = findViewById(R.id.startbtn);
		startbtn.setVisibility(View.GONE);
		mPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		mPager.setOnPageChangeListener(this);
		// start button: remember the intro was seen and open the menu
		startbtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferencesUtils.putVersionAim(VersionAimActivity.this, true);
				VersionAimActivity.this.finish();
				startActivity(new Intent(VersionAimActivity.this, MenuActivity.class));
				overridePendingTransition(R.anim.fade, R.anim.hold);
			}
		});
		mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
		setviewpager();
	}
	
	
	// set up the pager and its page indicator dots
	public void setviewpager(){
		// Every indicator size is a multiple of this one dimension. For example, at 2 px the left
		// padding becomes 24, the top and bottom padding 4, and the dot radius 6.
		int oneDp = getResources().getDimensionPixelSize(R.dimen.circlestrokewidth);
		mIndicator.setPadding(oneDp * 12, oneDp * 2, 0, oneDp * 2);
		mIndicator.setRadius(oneDp * 3);
		mIndicator.setFillColor(Color.WHITE);
		mIndicator.setPageColor(getResources().getColor(R.color.black_60_color));
		mIndicator.setStrokeColor(getResources().getColor(R.color.black_40_color));
		mIndicator.setStrokeWidth(oneDp);
		mIndicator.setCentered(true);
		mPager.setAdapter(new DetailAdapter(getSupportFragmentManager(), imgBack, null));
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);
		
		// Shown at once, and a swipe leaves, because the first page is also the last; no page
		// selection is reported for it.
		flag = true;
		startbtn.setVisibility(View.VISIBLE);
		mIndicator.setOnPageChangeListener(this);
	}

	@Override
	public void onPageScrollStateChanged(int state) {

	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public void onPageSelected(int position) {
		// Selecting page 0 arms the exits. Selecting any other page hides the button and turns off
		// both swipe paths.
		if (position == 0) {
			flag = true;
			startbtn.setVisibility(View.VISIBLE);
		}else {
			flag = false;
			startbtn.setVisibility(View.GONE);
		}
	}

	float downX;
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// This runs before any child sees the event, so the swipe is caught even when the pager
		// consumes it. The event is still passed on afterwards.
		switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(flag)
					downX =ev.getX();
				break;
			case MotionEvent.ACTION_MOVE:
				// The activity leaves once downX minus the raw x exceeds 100. For example, downX
				// 500 and raw x 380 give 120, which exits, while raw x 420 gives 80, which does
				// not.
				if(flag && downX-ev.getRawX() > 100){
					SharedPreferencesUtils.putVersionAim(this, true);
					startActivity(new Intent(this, MenuActivity.class));
					finish();
					overridePendingTransition(R.anim.fade, R.anim.hold);
				}

				break;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// This only receives events that no view below has consumed, and returning false leaves
		// them unclaimed. A release more than 100 px to the right of downX also stores the flag
		// and opens the menu, without the fade animation.
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				if(flag)
				downX =event.getX();
				break;
			case MotionEvent.ACTION_UP:
				if(flag && event.getRawX() - downX > 100){
					SharedPreferencesUtils.putVersionAim(this, true);
					startActivity(new Intent(this, MenuActivity.class));
					finish();
				}
				break;
		}
		return false;
	}

}
