/*
 * Tapping the input hides the voice panel and moves the message list selection to the end, at
 * index messages.size().
 */
package com.brivolio.android.lol;

import android.view.View;

/**
 * 点输入框：收起语音面板，列表到底
 */
class InputClickListener implements View.OnClickListener {
	private final ChatActivity activity;

	InputClickListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.voiceLayout.setVisibility(View.GONE);
		activity.messageListView.setSelection(activity.messages.size());
	}
}
