/*
 * Builds a swipeable intro screen as a view that an Activity can host. A ViewPager shows one
 * stretched image per entry in imgBack, a CirclePageIndicator marks the current page, and a start
 * button appears only on the last page. The button records a flag through SharedPreferencesUtils,
 * opens MainActivity and finishes the hosting Activity. setviewpager must run after construction
 * to style the indicator and bind it to the pager.
 */
package com.quasarel.app;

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

import cn.quasarel.showay.utils.SharedPreferencesUtils;
import com.quasarel.app.widget.CirclePageIndicator;

public class WelcomeView extends FrameLayout implements
        ViewPager.OnPageChangeListener {

    private ViewPager mPager;
    private CirclePageIndicator mIndicator;
    /**
     * The page count comes from this array's length, four here, so the last page index is 3.
     */
    private int[] imgBack = {R.drawable.afmsg10_22, R.drawable.afmsg10_22,
            R.drawable.afmsg10_22, R.drawable.afmsg10_22};
    private MyViewPagerAdapter myViewPagerAdapter;
    private View startbtn;
    int selectPosition = 0;
    boolean isFirstOpen = true;
    private Activity activity;

    public WelcomeView(Activity context) {
        super(context);
        // The constructor takes an Activity because the start button casts getContext() to
        // Activity in order to finish it.
        activity = context;
        initView();
    }

    private void initView() {

        LayoutInflater.from(getContext()).inflate(
                R.layout.welcome_activity, this);
        startbtn = findViewById(R.id.startbtn);
        startbtn.setVisibility(GONE);
        mPager = (ViewPager) findViewById(R.id.welcome_viewpager);
        // A limit of 4 with four pages keeps every page built, so no page is destroyed while
        // swiping.
        mPager.setOffscreenPageLimit(4);
        myViewPagerAdapter = new MyViewPagerAdapter(imgBack);
        mPager.setAdapter(myViewPagerAdapter);
        mPager.setOnPageChangeListener(this);
        startbtn.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                SharedPreferencesUtils.putVersionAim(getContext(), true);
                getContext().startActivity(new Intent(getContext(), MainActivity.class));
                ((Activity)getContext()).finish();
                // overridePendingTransition here is this view's own method, which has no body, so
                // this call changes no transition.
                overridePendingTransition(R.anim.fade, R.anim.hold);
            }
        });
        mIndicator = (CirclePageIndicator) findViewById(R.id.indicator);
    }

    public void setviewpager(String imgcount[]) {
        // Every indicator size is a multiple of this one dimension. If it resolves to 2 px, the
        // left padding is 24 px, the vertical padding 4 px, the radius 6 px and the stroke 2 px.
        int oneDp = (getResources()
                .getDimensionPixelSize(R.dimen.circlestrokewidth));

        mIndicator.setPadding(oneDp * 12, oneDp * 2, 0, oneDp * 2);
        mIndicator.setRadius(oneDp * 3);
        mIndicator.setFillColor(Color.WHITE);
        mIndicator.setPageColor(getResources().getColor(R.color.black_60_color));
        mIndicator
                .setStrokeColor(getResources().getColor(R.color.black_40_color));
        mIndicator.setStrokeWidth(oneDp);
        mIndicator.setCentered(true);
        mIndicator.setViewPager(mPager);
        mPager.setCurrentItem((0));
    }

    public class MyViewPagerAdapter extends PagerAdapter {
        private int[] mListViews;

        public MyViewPagerAdapter(int[] mListViews) {
            this.mListViews = mListViews;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeViewAt(position);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(getContext());
            // Each page is a new ImageView scaled with FIT_XY, so images stretch to the pager size
            // without keeping their aspect ratio.
            imageView.setImageResource(mListViews[position]);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public int getCount() {
            return mListViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    @Override
    public void onPageScrollStateChanged(int index) {

    }

    /**
     * This method has no body, so calls to it change nothing.
     */
    public void overridePendingTransition(int enterAnim, int exitAnim) {

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // 当前所在页position
        // 当前页偏移量的百分比positionOffset
        // 当前页偏移的像素位置positionOffsetPixels
        if (position == (imgBack.length - 1) && isFirstOpen) {
            isFirstOpen = false;
            startbtn.setVisibility(VISIBLE);
        }
        selectPosition = position + 1;
    }

    @Override
    public void onPageSelected(int position) {
        // Selecting a page shows the button on the last one, for example index 3 of 4, and hides
        // it again on any earlier page.
        if (position == (imgBack.length - 1)) {
            startbtn.setVisibility(View.VISIBLE);
        } else {
            startbtn.setVisibility(View.GONE);
        }

    }

}
