/*
 * Fills list rows with a comment's text, and under it the writer's nickname and add_time.
 */
package com.brivolio.android.kuaiwensdk.adapter.head;

import android.content.Context;

import com.brivolio.android.kuaiwensdk.adapter.RowAdapter;
import com.brivolio.android.kuaiwensdk.bean.head.KW_Comment;

import java.util.List;

/** Comment rows: the comment, and who wrote it when. */
public class CommentAdapter extends RowAdapter<KW_Comment> {
	public CommentAdapter(Context context, List<KW_Comment> comments, int layoutId) {
		super(context, comments, layoutId);
	}

	@Override
	protected String title(KW_Comment comment) {
		return comment.comment;
	}

	@Override
	protected String info(KW_Comment comment) {
		// Produces text like "nickname · add_time". A null field prints as "null".
		return comment.nickname + " · " + comment.add_time;
	}
}
