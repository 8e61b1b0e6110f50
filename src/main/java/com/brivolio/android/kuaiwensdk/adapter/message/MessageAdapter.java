package com.brivolio.android.kuaiwensdk.adapter.message;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.bean.message.KW_Message;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.util.List;

/** Notice rows: the notice and its time. */
public class MessageAdapter extends BaseAdapter {
	final Context context;
	private final List<KW_Message> messages;
	private final int layoutId;

	public MessageAdapter(Context context, List<KW_Message> messages, int layoutId) {
		this.context = context;
		this.messages = messages;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	String title(KW_Message message) {
		return message.content;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		KW_Message message = messages.get(position);
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_title"))).setText(title(message));
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_info"))).setText(message.add_time);
		return convertView;
	}
}
