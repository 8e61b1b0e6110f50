package com.brivolio.android.lol;

import android.widget.AbsListView;

/**
 * 滚到底部时载入下一页新闻，载入中显示 footer
 */
class ScrollLoadListener implements AbsListView.OnScrollListener {
	private final TestFragment2 fragment;

	ScrollLoadListener(TestFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (fragment.newsList.size() > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
				&& fragment.autoLoad && fragment.listView.getFooterViewsCount() == 0) {
			fragment.listView.addFooterView(fragment.footerView);
			fragment.loadPage(++fragment.page);
		}
	}
}
