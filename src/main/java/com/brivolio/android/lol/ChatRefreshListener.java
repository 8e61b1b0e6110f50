/*
 * Loads the next older page of history for friendMid on a background thread, then prepends it on
 * the UI thread. pageNum only advances when the page comes back non-empty. An empty page leaves
 * all state unchanged and just shows a no-more toast.
 */
package com.brivolio.android.lol;

import android.widget.Toast;

import com.brivolio.bean.ChatMessage;
import com.brivolio.utils.PullDownListView;
import com.brivolio.utils.RefreshListener;
import com.brivolio.utils.ToastUtil;

import java.util.List;

/**
 * 下拉加载下一页更早的消息，插到列表顶部
 */
class ChatRefreshListener implements RefreshListener {
	private final ChatActivity activity;

	ChatRefreshListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onRefresh(PullDownListView view) {
		new Thread(new Runnable() {
			public void run() {
				// The next page number is computed from pageNum here but only stored once the
				// result reaches the UI thread.
				final int page = activity.pageNum + 1;
				final List<ChatMessage> older = activity.answerLoader.history(activity.friendMid,
						page, activity.pageSize);
				activity.runOnUiThread(new Runnable() {
					public void run() {
						if (older.isEmpty()) {
							ToastUtil.show(activity, activity.getString(R.string.chat_no_more), Toast.LENGTH_SHORT);
							return;
						}
						activity.pageNum = page;
						activity.messages.addAll(0, older);
						activity.chatAdapter.notifyDataSetChanged();
						// Selecting older.size() keeps the user's place. With 20 prepended rows,
						// the old row 0 is now row 20.
						activity.messageListView.setSelection(older.size());
					}
				});
			}
		}).start();
	}
}
