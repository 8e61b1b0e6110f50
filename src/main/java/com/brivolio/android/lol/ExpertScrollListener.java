/*
 * Binds the shared chat scroll behaviour to the expert chat screen.
 */
package com.brivolio.android.lol;

/**
 * 滚动消息列表时收起键盘
 */
class ExpertScrollListener extends ChatScrollListener {

	ExpertScrollListener(ExpertChatActivity activity) {
		super(activity);
	}
}
