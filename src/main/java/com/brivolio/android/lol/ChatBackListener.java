/*
 * Finishes ChatActivity on click. Also provides hideInput, which the other chat listeners call to
 * close the soft keyboard.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 返回：关闭聊天
 */
class ChatBackListener extends BackClickListener {

	ChatBackListener(ChatActivity activity) {
		super(activity);
	}

	/** 收起软键盘 */
	static void hideInput(Activity activity) {
		View focus = activity.getCurrentFocus();
		// With no focused view there is no window token to hide against, so nothing happens.
		if (focus != null) {
			((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE))
					.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}
}
