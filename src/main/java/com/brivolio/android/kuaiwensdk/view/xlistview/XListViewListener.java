/*
 * XListView calls onLoadMore when its footer is tapped; its own code never calls onRefresh.
 */
package com.brivolio.android.kuaiwensdk.view.xlistview;

public interface XListViewListener {
	void onRefresh();

	void onLoadMore();
}
