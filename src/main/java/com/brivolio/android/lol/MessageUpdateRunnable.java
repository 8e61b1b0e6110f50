package com.brivolio.android.lol;

/**
 * 把列表中第 position 条消息的发送状态写回库里
 */
class MessageUpdateRunnable implements Runnable {
	private final ChatActivity activity;
	private final String id;
	private final String status;

	MessageUpdateRunnable(ChatActivity activity, String id, int position) {
		this.activity = activity;
		this.id = id;
		this.status = activity.messages.get(position).getStatus();
	}

	@Override
	public void run() {
		activity.answerLoader.update(id, status);
	}
}
