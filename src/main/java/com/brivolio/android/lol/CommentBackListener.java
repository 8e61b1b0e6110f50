/*
 * Finishes ChatCommentActivity on click, using BackClickListener's behavior.
 */
package com.brivolio.android.lol;

/**
 * 返回：关闭页面
 */
class CommentBackListener extends BackClickListener {
	CommentBackListener(ChatCommentActivity activity) {
		super(activity);
	}
}
