package cn.quasarel.showay.hms_obj.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * One fragment per page, with the title at the same index shown in the tab strip.
 */
public class PagerFragmentAdapter extends FragmentPagerAdapter {
	private List<Fragment> fragments;
	private List<String> titles;

	/**
	 * titles needs at least as many entries as fragments: getCount counts only fragments, and
	 * getPageTitle indexes titles by the same position.
	 */
	public PagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, List<String> titles) {
		super(fm);
		this.fragments = fragments;
		this.titles = titles;
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return titles.get(position);
	}
}
