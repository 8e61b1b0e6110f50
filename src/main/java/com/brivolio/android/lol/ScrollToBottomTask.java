package com.brivolio.android.lol;

/**
 * 消息列表滚到最后一条
 */
class ScrollToBottomTask implements Runnable {
	private final ExpertChatActivity activity;

	ScrollToBottomTask(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		activity.chatListView.setSelection(activity.messages.size());
	}
}
