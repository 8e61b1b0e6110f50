/*
 * Any touch on the message list hides both the soft keyboard and the voice panel.
 */
package com.brivolio.android.lol;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸消息列表时收起键盘和语音面板
 */
class ExpertListTouchListener implements View.OnTouchListener {
	private final ExpertChatActivity activity;

	ExpertListTouchListener(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ChatBackListener.hideInput(activity);
		activity.voiceLayout.setVisibility(View.GONE);
		// Returns false so the list still gets the touch for scrolling and clicks.
		return false;
	}
}
