/*
 * Handles the editor action of the comment box. Any action id sends the trimmed text through the
 * activity's send. Blank or whitespace-only input only shows a toast.
 */
package com.brivolio.android.lol;

import android.view.KeyEvent;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;

/**
 * 输入框的发送键：发表评论，空评论不发
 */
class CommentEditorActionListener implements TextView.OnEditorActionListener {
	private final ChatCommentActivity activity;

	CommentEditorActionListener(ChatCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String comment = v.getText().toString().trim();
		if (comment.length() == 0) {
			ToastUtil.show(activity, "评论内容不能为空", Toast.LENGTH_SHORT);
		} else {
			activity.send(comment);
		}
		// Always returns true, so the action counts as handled even when nothing was sent.
		return true;
	}
}
