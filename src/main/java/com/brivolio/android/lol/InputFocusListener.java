/*
 * Hides the voice panel whenever the chat input gains focus; losing focus changes nothing.
 */
package com.brivolio.android.lol;

import android.view.View;

/**
 * 输入框获得焦点时收起语音面板
 */
class InputFocusListener implements View.OnFocusChangeListener {
	private final ChatActivity activity;

	InputFocusListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.voiceLayout.setVisibility(View.GONE);
		}
	}
}
