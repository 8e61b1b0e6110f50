/*
 * Speech recognition callback for ChatActivity. Each result is appended to the input box. The last
 * result, or an error, resets the voice panel through onEnd. On error the panel shows the SDK
 * error description and a short toast appears.
 */
package com.brivolio.android.lol;

import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 语音听写：结果填进输入框；出错时提示重说，按钮恢复可用
 */
class ChatRecognizerListener implements RecognizerListener {
	private final ChatActivity activity;

	ChatRecognizerListener(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		activity.inputEdit.append(result.getResultString());
		if (isLast) {
			onEnd(activity.getString(R.string.chat_voice_hint));
		}
	}

	@Override
	public void onError(SpeechError error) {
		onEnd(error.getErrorDescription());
		Toast.makeText(activity, "\u8bc6\u522b\u5931\u8d25,\u8bf7\u91cd\u65b0\u8f93\u5165", Toast.LENGTH_SHORT).show();
	}

	/**
	 * Shared by the final-result and error paths so both stop the start button's animation and
	 * re-enable all four voice buttons.
	 */
	private void onEnd(String text) {
		activity.voiceDownText.setText(text);
		activity.voiceStartButton.clearAnimation();
		activity.voiceOuterButton.setEnabled(true);
		activity.voiceInnerButton.setEnabled(true);
		activity.voiceStartButton.setEnabled(true);
		activity.voiceCancelButton.setEnabled(true);
	}
}
