package com.brivolio.android.lol;

import com.brivolio.bean.ChatMessage;

/**
 * 重发一条发送失败的问题，并把新的状态写回库里
 */
class ResendRunnable implements Runnable {
	private final ChatActivity activity;
	private final String content;
	private final ChatMessage message;

	ResendRunnable(ChatActivity activity, String content, ChatMessage message) {
		this.activity = activity;
		this.content = content;
		this.message = message;
	}

	@Override
	public void run() {
		final boolean ok = SendRunnable.ask(activity, content);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				SendRunnable.sent(activity, message, ok);
				int position = activity.messages.indexOf(message);
				if (position >= 0) {
					activity.updateMessage(position);
				}
			}
		});
	}
}
