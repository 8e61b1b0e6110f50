/*
 * Builds like-notice rows whose title names the user and the liked answer's content. The time line
 * is inherited from MessageAdapter.
 */
package com.brivolio.android.kuaiwensdk.adapter.message;

import android.content.Context;

import com.brivolio.android.kuaiwensdk.bean.message.KW_Message;

import java.util.List;

/** Like rows: who liked which answer, and when. */
public class AdmireAdapter extends MessageAdapter {
	public AdmireAdapter(Context context, List<KW_Message> messages, int layoutId) {
		super(context, messages, layoutId);
	}

	@Override
	protected String title(KW_Message message) {
		return message.nickname + " 赞了你的回答：" + message.content;
	}
}
