/*
 * Triggers paging for the comment list: reaching the last row loads the next page.
 */
package com.brivolio.android.lol;

import android.widget.AbsListView;

/**
 * 滚到底部时载入下一页，载入中显示 footer
 */
class GentieScrollListener implements AbsListView.OnScrollListener {
	private final GentieListActivity activity;

	GentieScrollListener(GentieListActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// The footer doubles as a busy flag: while it is attached no second load starts, and the
		// handler removes it when the page arrives.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && activity.hasMore
				&& activity.listView.getFooterViewsCount() == 0) {
			activity.listView.addFooterView(activity.footerView);
			activity.loadComments(++activity.pageNo);
		}
	}
}
