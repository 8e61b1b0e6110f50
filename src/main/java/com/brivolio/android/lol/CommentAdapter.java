/*
 * SimpleAdapter over ChatCommentActivity's comments list, showing each row in comment_item.
 */
package com.brivolio.android.lol;

import android.widget.SimpleAdapter;

/**
 * 评论列表：昵称、内容、时间
 */
class CommentAdapter extends SimpleAdapter {
	/**
	 * FROM and TO pair by index, so nick_name, content and time map to the three views in order.
	 */
	static final String[] FROM = { "nick_name", "content", "time" };
	static final int[] TO = { R.id.comment_name, R.id.comment_content, R.id.comment_time };

	CommentAdapter(ChatCommentActivity activity) {
		super(activity, activity.comments, R.layout.comment_item, FROM, TO);
	}
}
