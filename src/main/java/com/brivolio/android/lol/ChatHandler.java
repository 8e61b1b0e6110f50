/*
 * Main-looper handler for ChatActivity. What 2 hides progress and refreshes the message list, 4
 * shows progress, and 8 sets the tip text from obj. Other codes are ignored.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

/**
 * 2 刷新消息列表，4 显示加载，8 显示提示
 */
class ChatHandler extends Handler {
	private final ChatActivity activity;

	ChatHandler(ChatActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 2:
			activity.progressLayout.setVisibility(View.GONE);
			// If a message arrives before the adapter exists, only the progress view changes.
			if (activity.chatAdapter != null) {
				activity.chatAdapter.notifyDataSetChanged();
				// Selecting messages.size(), one past the last row, scrolls the list to its
				// bottom.
				activity.messageListView.setSelection(activity.messages.size());
			}
			break;
		case 4:
			activity.progressLayout.setVisibility(View.VISIBLE);
			break;
		case 8:
			activity.tipView.setText((String) msg.obj);
			break;
		}
	}
}
