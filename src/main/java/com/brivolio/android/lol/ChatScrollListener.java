/*
 * Hides the soft keyboard whenever the message list starts scrolling or flinging. The idle state
 * and per-frame onScroll calls do nothing.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.widget.AbsListView;

/**
 * 滚动消息列表时收起键盘
 */
class ChatScrollListener implements AbsListView.OnScrollListener {
	private final Activity activity;

	ChatScrollListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState != SCROLL_STATE_IDLE) {
			ChatBackListener.hideInput(activity);
		}
	}

	@Override
	public void onScroll(AbsListView view, int first, int visible, int total) {
	}
}
