/*
 * Creates one HallListFragment per tab title and passes the tab position as the list type.
 */
package com.brivolio.android.lol;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 问答大厅的四个标签页
 */
class HallPagerAdapter extends FragmentPagerAdapter {
	private final HallActivity activity;

	HallPagerAdapter(HallActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public Fragment getItem(int position) {
		return HallListFragment.newInstance(position);
	}

	@Override
	public int getCount() {
		// The page count follows tabTitles, so adding a title adds a tab.
		return activity.tabTitles.length;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		return activity.tabTitles[position];
	}
}
