package com.brivolio.android.lol;

import com.brivolio.bean.ChatMessage;

import java.util.Date;
import java.util.List;

/**
 * 显示第一页历史消息，再显示存好的提示语
 */
class NotesLoadRunnable implements Runnable {
	private final ChatActivity activity;

	NotesLoadRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final List<ChatMessage> history = activity.answerLoader.history(activity.friendMid, 1,
				activity.pageSize);
		final List<String> notes = activity.noteStore.list();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.messages.addAll(0, history);
				for (String note : notes) {
					activity.messages.add(activity.buildMessage("1", note, "",
							activity.formatTime(new Date()), activity.userId, "", "", ""));
				}
				activity.handler.sendEmptyMessage(2);
			}
		});
	}
}
