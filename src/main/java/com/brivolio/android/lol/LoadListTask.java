/*
 * Builds the query for one page of the hall list and loads it through HallHandler.
 */
package com.brivolio.android.lol;

import android.net.Uri;

/**
 * 按 ticket 载入列表：搜索时 ticket 为关键字，专题时为专题 id
 */
class LoadListTask implements Runnable {
	private final HallActivity activity;
	private final int type;
	private final String ticket;

	LoadListTask(HallActivity activity, int type, String ticket) {
		this.activity = activity;
		this.type = type;
		this.ticket = ticket;
	}

	@Override
	public void run() {
		String key = "search".equals(activity.listType) ? "keyword" : "id";
		// E.g. searching "a b" with type 3 on page 2 gives type=3&keyword=a%20b&page=2, with
		// Uri.encode escaping the ticket.
		HallHandler.load(activity, "type=" + type + "&" + key + "=" + Uri.encode(ticket) + "&page=" + activity.currentTab);
	}
}
