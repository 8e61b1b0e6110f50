/*
 * When the list reports reaching its top, selects row 0 of ChatActivity's message list.
 */
package com.brivolio.android.lol;

import com.brivolio.utils.TopListListener;

/**
 * 列表到顶：停在第一条
 */
class ChatTopListener implements TopListListener {
	private final ChatActivity activity;

	ChatTopListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListViewTop() {
		activity.messageListView.setSelection(0);
	}
}
