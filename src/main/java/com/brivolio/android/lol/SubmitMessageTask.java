package com.brivolio.android.lol;

import com.brivolio.bean.ChatMessage;

/**
 * 重发一条发给专家失败的问题，并把新的状态写回库里
 */
class SubmitMessageTask implements Runnable {
	private final ExpertChatActivity activity;
	private final String mid;
	private final ChatMessage message;

	SubmitMessageTask(ExpertChatActivity activity, String mid, ChatMessage message) {
		this.activity = activity;
		this.mid = mid;
		this.message = message;
	}

	@Override
	public void run() {
		final boolean ok = SendMessageTask.ask(activity, mid, message.getContent());
		activity.answerHelper.update(message.getId(), ok ? "1" : "2");
		activity.runOnUiThread(new Runnable() {
			public void run() {
				SendMessageTask.sent(activity, message, ok);
			}
		});
	}
}
