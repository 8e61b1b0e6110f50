/*
 * When the list callback reports that the top was reached, it selects row 0 of the expert chat
 * list.
 */
package com.brivolio.android.lol;

import com.brivolio.utils.TopListListener;

/**
 * 列表到顶：停在第一条
 */
class ExpertTopListener implements TopListListener {
	private final ExpertChatActivity activity;

	ExpertTopListener(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onListViewTop() {
		activity.chatListView.setSelection(0);
	}
}
