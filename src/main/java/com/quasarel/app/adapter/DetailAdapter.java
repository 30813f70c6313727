/*
 * Pager adapter that builds one DetailFragment per entry of pic and reports pic.length pages.
 * FragmentPagerAdapter calls getItem only when the fragment for a position is not already in the
 * FragmentManager.
 */
package com.quasarel.app.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import cn.quasarel.showay.adapter.DetailFragment;

public class DetailAdapter extends FragmentPagerAdapter {
    int[] pic;
    String[] pic_s;

    public DetailAdapter(FragmentManager fm, int[] pic, String[] pic_s) {
        super(fm);
        this.pic = pic;
        this.pic_s = pic_s;
    }

    @Override
    public Fragment getItem(int position) {
        return new DetailFragment(pic[position]);
    }

    @Override
    public int getCount() {
        return pic.length;
    }

}
