/*
 * Supplies a FragmentPagerAdapter with one DetailFragment per drawable id in pic, so there are
 * pic.length pages and page n shows pic[n].
 */
package cn.quasarel.showay.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class DetailAdapter extends FragmentPagerAdapter{
    int[] pic;
    String[] pic_s;
	public DetailAdapter(FragmentManager fm, int[] pic ,String[]pic_s) {
		super(fm);
		this.pic = pic;
		this.pic_s = pic_s;
	}

	@Override
	public int getCount() {
		return pic.length;
	}

	@Override
	public Fragment getItem(int position) {
		return new DetailFragment(pic[position]);
	}

}
