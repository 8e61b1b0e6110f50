/*
 * Selects the position just past the last chat message, scrolling the list to its end.
 */
package com.brivolio.android.lol;

/**
 * 消息列表滚到最后一条
 */
class ListSelectRunnable implements Runnable {
	private final ChatActivity activity;

	ListSelectRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.messageListView.setSelection(activity.messages.size());
	}
}
