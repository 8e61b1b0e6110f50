/*
 * Fetches one page of a news item's comments on a worker thread and sends the rows to the
 * activity's handler as message 1.
 */
package com.brivolio.android.lol;

import com.brivolio.utils.HttpUtils;

/**
 * 载入新闻的一页跟帖；handler 收到该页，失败时为 null
 */
class LoadCommentsTask implements Runnable {
	private final GentieListActivity activity;
	private final int page;

	LoadCommentsTask(GentieListActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		// A missing id extra falls back to 0.
		String url = "http://ask.example/newsComments/?id=" + activity.getIntent().getIntExtra("id", 0) + "&page="
				+ page + "&size=" + activity.pageSize;
		activity.handler.obtainMessage(1, HttpUtils.rows(HttpUtils.get(url), "result")).sendToTarget();
	}
}
