/*
 * Called when a pull gesture begins at the top of the list.
 */
package com.brivolio.utils;

/**
 * 列表滚动到顶部
 */
public interface TopListListener {
	void onListViewTop();
}
