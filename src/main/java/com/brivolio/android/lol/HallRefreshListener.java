/*
 * Drives pull-to-refresh on the hall list. Pulling down resets to page 1 and empties the list,
 * pulling up advances currentTab, and both reload through the same choice of list.
 */
package com.brivolio.android.lol;

import android.text.TextUtils;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;

/**
 * 下拉刷新第一页，上拉载入下一页；与 showList 选同一种列表
 */
class HallRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	private final HallActivity activity;
	private final String ticket;

	HallRefreshListener(HallActivity activity, String ticket) {
		this.activity = activity;
		this.ticket = ticket;
	}

	private void load() {
		if ("like".contains(activity.listType)) {
			activity.searchQuestions(ticket);
		} else if (TextUtils.isEmpty(ticket)) {
			activity.loadDefaultList();
		} else {
			activity.loadList(3, ticket);
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.currentTab = 1;
		activity.items.clear();
		activity.adapter.notifyDataSetChanged();
		load();
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		activity.currentTab++;
		load();
	}
}
