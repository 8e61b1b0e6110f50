package com.brivolio.android.lol;

import android.support.v4.view.ViewPager;
import android.widget.TextView;

/**
 * 翻到一张图时显示它的时间
 */
class PageChangeListener extends ViewPager.SimpleOnPageChangeListener {
	private final ImageDetailActivity activity;
	private final TextView timeView;

	PageChangeListener(ImageDetailActivity activity, TextView timeView) {
		this.activity = activity;
		this.timeView = timeView;
		onPageSelected(activity.currentIndex);
	}

	@Override
	public void onPageSelected(int position) {
		if (position < activity.imageList.size()) {
			timeView.setText(activity.formatTime(activity.imageList.get(position)[1]));
		}
	}
}
