package com.brivolio.android.lol;

import com.brivolio.utils.ToastUtil;
import com.iflytek.cloud.InitListener;

/**
 * 语音初始化失败时提示
 */
class ExpertInitListener implements InitListener {
	private final ExpertChatActivity activity;

	ExpertInitListener(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onInit(int code) {
		if (code != 0) {
			ToastUtil.show(activity, activity.getString(R.string.chat_voice_init_fail), 0);
		}
	}
}
