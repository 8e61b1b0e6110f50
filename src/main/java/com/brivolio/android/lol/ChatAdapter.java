/*
 * Message-row adapter for ExpertChatActivity that behaves exactly like ChatListAdapter. The
 * constructor only forwards its arguments.
 */
package com.brivolio.android.lol;

import com.brivolio.bean.ChatMessage;
import com.brivolio.data.AnswerLoader;

import java.util.List;

/**
 * 专家对话的消息行，和机器人对话同样显示
 */
class ChatAdapter extends ChatListAdapter {

	ChatAdapter(ExpertChatActivity activity, List<ChatMessage> messages, ExpertChatActivity owner,
			AnswerLoader loader) {
		super(activity, messages, owner, loader);
	}
}
