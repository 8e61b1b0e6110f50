/*
 * Handles the reply to a comment post. Success shows a message, calls confirmExit, pops this page
 * and refreshes the target comment list; failure only shows a message.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.google.gson.JsonElement;

/** The comment is kept: the page closes and the comments reload. */
final class CommentSubmitCallback extends ResultCallback {
	private final KW_HeadAddCommentFragment fragment;

	CommentSubmitCallback(KW_HeadAddCommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onResult(JsonElement result) {
		fragment.showMessage("评论成功");
		KW_HeadAddCommentFragment.confirmExit(fragment);
		fragment.fragmentManager.popBackStack();
		// instanceof is false for null, so when there is no target, or the target is of another
		// type, the refresh is skipped.
		if (fragment.getTargetFragment() instanceof KW_CommentListFragment) {
			((KW_CommentListFragment) fragment.getTargetFragment()).refreshComments();
		}
	}

	@Override
	public void onFailure(String error) {
		fragment.showMessage("评论失败");
	}
}
