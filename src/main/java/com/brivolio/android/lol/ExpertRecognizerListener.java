/*
 * Appends each recognition result to messageEdit. The last result passes the hint text to
 * StartListeningTask.reset, and an error passes the SDK error description there and also shows a
 * toast.
 */
package com.brivolio.android.lol;

import android.widget.Toast;

import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.RecognizerResult;
import com.iflytek.cloud.SpeechError;

/**
 * 语音听写：结果填进输入框；出错时提示重说，按钮恢复可用
 */
class ExpertRecognizerListener implements RecognizerListener {
	private final ExpertChatActivity activity;

	ExpertRecognizerListener(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onResult(RecognizerResult result, boolean isLast) {
		activity.messageEdit.append(result.getResultString());
		if (isLast) {
			new StartListeningTask(activity).reset(activity.getString(R.string.chat_voice_hint));
		}
	}

	@Override
	public void onError(SpeechError error) {
		new StartListeningTask(activity).reset(error.getErrorDescription());
		Toast.makeText(activity, "识别失败,请重新输入", Toast.LENGTH_SHORT).show();
	}
}
