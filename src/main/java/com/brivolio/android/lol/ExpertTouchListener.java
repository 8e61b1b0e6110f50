package com.brivolio.android.lol;

import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸消息列表时收起键盘
 */
class ExpertTouchListener implements View.OnTouchListener {
	private final ExpertChatActivity activity;

	ExpertTouchListener(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ChatBackListener.hideInput(activity);
		return false;
	}
}
