/*
 * Builds notice rows from KW_Message, with the content as the title and add_time as the info line.
 */
package com.brivolio.android.kuaiwensdk.adapter.message;

import android.content.Context;

import com.brivolio.android.kuaiwensdk.adapter.RowAdapter;
import com.brivolio.android.kuaiwensdk.bean.message.KW_Message;

import java.util.List;

/** Notice rows: the notice and its time. */
public class MessageAdapter extends RowAdapter<KW_Message> {
	public MessageAdapter(Context context, List<KW_Message> messages, int layoutId) {
		super(context, messages, layoutId);
	}

	@Override
	protected String title(KW_Message message) {
		return message.content;
	}

	@Override
	protected String info(KW_Message message) {
		return message.add_time;
	}
}
