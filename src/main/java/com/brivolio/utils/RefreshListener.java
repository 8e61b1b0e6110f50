/*
 * Called once when the user pulls down past the list's top, to load older messages.
 */
package com.brivolio.utils;

/**
 * 下拉列表到顶后继续下拉：加载更早的消息
 */
public interface RefreshListener {
	void onRefresh(PullDownListView view);
}
