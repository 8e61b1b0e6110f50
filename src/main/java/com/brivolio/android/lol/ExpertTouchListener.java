/*
 * Attaches the shared chat touch behaviour to the expert chat screen.
 */
package com.brivolio.android.lol;

/**
 * 触摸消息列表时收起键盘
 */
class ExpertTouchListener extends ChatTouchListener {

	ExpertTouchListener(ExpertChatActivity activity) {
		super(activity);
	}
}
