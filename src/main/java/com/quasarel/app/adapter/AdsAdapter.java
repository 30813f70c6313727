package com.quasarel.app.adapter;

import android.view.View;

import java.util.List;

/**
 * Pages of the ad banner (widget.Advertising): one picture view per page.
 */
public class AdsAdapter extends ViewPagerAdapter {

	/**
	 * Adds nothing to ViewPagerAdapter: each view in the list is one banner page, in list order.
	 */
	public AdsAdapter(List<View> views) {
		super(views);
	}
}
