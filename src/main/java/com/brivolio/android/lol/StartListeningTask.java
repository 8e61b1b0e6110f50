package com.brivolio.android.lol;

import android.widget.Toast;

/**
 * 没能开始听写时提示重说
 */
class StartListeningTask implements Runnable {
	private final ExpertChatActivity activity;

	StartListeningTask(ExpertChatActivity activity) {
		this.activity = activity;
	}

	/** 听写结束：显示 text，语音按钮恢复可用 */
	void reset(String text) {
		activity.voiceDownText.setText(text);
		activity.recordButton.clearAnimation();
		activity.voiceOuterButton.setEnabled(true);
		activity.voiceInnerButton.setEnabled(true);
		activity.recordButton.setEnabled(true);
		activity.stopButton.setEnabled(true);
	}

	@Override
	public void run() {
		reset(activity.getString(R.string.chat_voice_hint));
		Toast.makeText(activity, "识别失败,请重新输入", Toast.LENGTH_SHORT).show();
	}
}
