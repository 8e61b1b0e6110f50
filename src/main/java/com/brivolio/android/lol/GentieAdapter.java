/*
 * Binds the activity's comments list to comment_item rows using CommentAdapter's column mapping.
 */
package com.brivolio.android.lol;

import android.widget.SimpleAdapter;

/**
 * 新闻跟帖列表：昵称、内容、时间
 */
class GentieAdapter extends SimpleAdapter {
	GentieAdapter(GentieListActivity activity) {
		super(activity, activity.comments, R.layout.comment_item, CommentAdapter.FROM, CommentAdapter.TO);
	}
}
