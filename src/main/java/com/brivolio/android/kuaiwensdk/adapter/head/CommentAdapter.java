package com.brivolio.android.kuaiwensdk.adapter.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.bean.head.KW_Comment;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.util.List;

/** Comment rows: the comment, and who wrote it when. */
public class CommentAdapter extends BaseAdapter {
	private final Context context;
	private final List<KW_Comment> comments;
	private final int layoutId;

	public CommentAdapter(Context context, List<KW_Comment> comments, int layoutId) {
		this.context = context;
		this.comments = comments;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		KW_Comment comment = comments.get(position);
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_title"))).setText(comment.comment);
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_info")))
				.setText(comment.nickname + " · " + comment.add_time);
		return convertView;
	}
}
