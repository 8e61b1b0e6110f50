/*
 * Hides the soft keyboard on any touch of the message list.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;

/**
 * 触摸消息列表时收起键盘
 */
class ChatTouchListener implements View.OnTouchListener {
	private final Activity activity;

	ChatTouchListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ChatBackListener.hideInput(activity);
		// Returning false leaves the event unconsumed, so the list still scrolls and handles
		// clicks.
		return false;
	}
}
