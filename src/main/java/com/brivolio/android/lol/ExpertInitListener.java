/*
 * Same speech-init failure toast as ChatInitListener, bound to ExpertChatActivity.
 */
package com.brivolio.android.lol;

/**
 * 语音初始化失败时提示
 */
class ExpertInitListener extends ChatInitListener {

	ExpertInitListener(ExpertChatActivity activity) {
		super(activity);
	}
}
