/*
 * On a click of the input box, hides the voice panel and scrolls the message list to its end.
 */
package com.brivolio.android.lol;

import android.view.View;

/**
 * 点输入框：收起语音面板，列表到底
 */
class ExpertClickListener implements View.OnClickListener {
	private final ExpertChatActivity activity;

	ExpertClickListener(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.voiceLayout.setVisibility(View.GONE);
		activity.chatListView.setSelection(activity.messages.size());
	}
}
