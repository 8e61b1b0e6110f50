package com.brivolio.android.lol;

import android.net.Uri;

/**
 * 按关键字搜索问题
 */
class SearchTask implements Runnable {
	private final HallActivity activity;
	private final String keyword;

	SearchTask(HallActivity activity, String keyword) {
		this.activity = activity;
		this.keyword = keyword;
	}

	@Override
	public void run() {
		HallHandler.load(activity, "keyword=" + Uri.encode(keyword) + "&page=" + activity.currentTab);
	}
}
