/*
 * Reads page 1 of stored history for the current question off the UI thread, then prepends it to
 * the messages and sends handler message 2.
 */
package com.brivolio.android.lol;

import com.brivolio.bean.ChatMessage;

import java.util.List;

/**
 * 从库里读出这位专家对话的第一页历史
 */
class LoadHistoryTask implements Runnable {
	private final ExpertChatActivity activity;

	LoadHistoryTask(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<ChatMessage> history = activity.historyStore.history(activity.questionMid, 1,
				activity.pageSize);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Inserted at index 0 so the older history sits above the messages already shown.
				activity.messages.addAll(0, history);
				activity.handler.sendEmptyMessage(2);
			}
		});
	}
}
