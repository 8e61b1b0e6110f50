/*
 * Speech-engine init callback that shows a toast for any non-zero code. Code 0 is treated as
 * success and shows nothing.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;
import com.iflytek.cloud.InitListener;

/**
 * 语音初始化失败时提示
 */
class ChatInitListener implements InitListener {
	private final Activity activity;

	ChatInitListener(Activity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(int code) {
		if (code != 0) {
			ToastUtil.show(activity, activity.getString(R.string.chat_voice_init_fail), Toast.LENGTH_SHORT);
		}
	}
}
