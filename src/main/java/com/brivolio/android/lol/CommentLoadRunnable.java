/*
 * Requests one page of comments. The request uses the intent's qid (URI-encoded), the page number
 * and pageSize. It then posts what 1 with the rows parsed from the result key.
 */
package com.brivolio.android.lol;

import android.net.Uri;

import com.brivolio.utils.HttpUtils;

/**
 * 载入问题的一页评论；handler 收到 what 1 与该页，失败时该页为 null
 */
class CommentLoadRunnable implements Runnable {
	private final ChatCommentActivity activity;
	private final int page;

	CommentLoadRunnable(ChatCommentActivity activity, int page) {
		this.activity = activity;
		this.page = page;
	}

	@Override
	public void run() {
		String url = "http://ask.example/questionComments/?qid=" + Uri.encode(activity.getIntent().getStringExtra("qid"))
				+ "&page=" + page + "&size=" + activity.pageSize;
		activity.handler.obtainMessage(1, HttpUtils.rows(HttpUtils.get(url), "result")).sendToTarget();
	}
}
