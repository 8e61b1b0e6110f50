/*
 * Holds only the context it was given and has no other members.
 */
package com.brivolio.data;

import android.content.Context;

/**
 * 语音输入的辅助对象；聊天页面只创建它，不调用其它成员
 */
public class VoiceHelper {
	private Context context;

	public VoiceHelper(Context context) {
		this.context = context;
	}
}
