/*
 * Hosts a four-page image intro inside a FrameLayout built from the welcome layout. The
 * constructor inflates the layout and wires the pager, its adapter and the start button. The dot
 * indicator is styled and bound only when setviewpager is called afterwards. The button appears on
 * the fourth page, and clicking it stores true through putVersionAim, starts the menu screen and
 * finishes the host activity.
 */
package cn.quasarel.showay.activity.aim;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import cn.quasarel.showay.activity.MenuActivity;
import cn.quasarel.showay.utils.SharedPreferencesUtils;

import com.quasarel.app.R;
import com.quasarel.app.widget.CirclePageIndicator;

public class WelComeView extends FrameLayout implements ViewPager.OnPageChangeListener{
	private ViewPager mPager;
	private View startbtn;
	private MyViewPagerAdapter myViewPagerAdapter;
	private int[] imgBack = { R.drawable.afmsg10_22,R.drawable.afmsg10_22,R.drawable.afmsg10_22,R.drawable.afmsg10_22};
	int selectPosition = 0;
	boolean isFirstOpen = true;
	private Activity activity;
	//　首页下面小圆点控件
	private CirclePageIndicator mIndicator;
	
	/**
	 * The Activity becomes this view's context, which is what lets the click handler cast
	 * getContext() back to Activity.
	 */
	public WelComeView(Activity context) {
		super(context);
		activity = context;
		initView();
	}

	private void initView(){
		LayoutInflater.from(getContext()).inflate(R.layout.welcome_activity, this);
		startbtn = findViewById(R.id.startbtn);
		startbtn.setVisibility(View.GONE);
		mPager = (ViewPager) findViewById(R.id.welcome_viewpager);
		// With four pages, a limit of 4 keeps every other page within range from any position.
		// Pages are therefore created once rather than torn down while swiping.
		mPager.setOffscreenPageLimit(4);
		myViewPagerAdapter = new MyViewPagerAdapter(imgBack);
		mPager.setAdapter(myViewPagerAdapter);
		mPager.setOnPageChangeListener(this);
		// start button: remember the intro was seen and open the menu
				startbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						SharedPreferencesUtils.putVersionAim(getContext(), true);
						getContext().startActivity(new Intent(getContext(), MenuActivity.class));
						((Activity)getContext()).finish();
						overridePendingTransition(R.anim.fade, R.anim.hold);
					}
				});
				mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
	}

	
	// pager adapter showing one full-size image per page
	public class MyViewPagerAdapter extends PagerAdapter {
		private int[] mListViews;

		public MyViewPagerAdapter(int[] mListViews) {	this.mListViews = mListViews;}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeViewAt(position);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {

			ImageView imageView = new ImageView(getContext());

			// Each page is a new ImageView showing the resource at that index, stretched with
			// FIT_XY to fill the page whatever its aspect ratio.
			imageView.setImageResource(mListViews[position]);

			imageView.setScaleType(ImageView.ScaleType.FIT_XY);

			container.addView(imageView, 0);
			return imageView;
		}

		@Override
		public int getCount() {	return mListViews.length;	}

		/**
		 * instantiateItem returns the view itself as the page key, so an identity comparison
		 * matches a page to its view.
		 */
		@Override
		public boolean isViewFromObject(View view, Object object) { return view == object;	}
	}
	
	// style the page indicator dots and bind them to the pager
	public void setviewpager(String[] imgcount){
		// The dots appear only after this is called, since initView never binds the indicator.
		// Every size here is a multiple of one dimension.
		int oneDp = getResources().getDimensionPixelSize(R.dimen.circlestrokewidth);
		mIndicator.setPadding(oneDp * 12, oneDp * 2, 0, oneDp * 2);
		mIndicator.setRadius(oneDp * 3);
		mIndicator.setFillColor(Color.WHITE);
		mIndicator.setPageColor(getResources().getColor(R.color.black_60_color));
		mIndicator.setStrokeColor(getResources().getColor(R.color.black_40_color));
		mIndicator.setStrokeWidth(oneDp);
		mIndicator.setCentered(true);
		mIndicator.setViewPager(mPager);
		mPager.setCurrentItem(0);
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {

	}
	
	
	public void overridePendingTransition(int myAlphaAction, int slideOutToBottom) {
		
	}

	@Override
	public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		// Shows the button the first time the last page starts scrolling; isFirstOpen keeps later
		// scroll callbacks from doing this again.
		if (position == 3 && isFirstOpen){
			isFirstOpen = false;
			startbtn.setVisibility(View.VISIBLE);
		}
		selectPosition = position+1;
	}

	@Override
	public void onPageSelected(int position) {
		// Position 3 is the last entry of imgBack, and any other page hides the button again.
		if (position == 3 ){//如果是第四个页面
			startbtn.setVisibility(View.VISIBLE);
		}else {
			startbtn.setVisibility(View.GONE);
		}
	}
	
}
