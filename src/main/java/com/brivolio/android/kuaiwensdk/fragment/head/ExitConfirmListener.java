/*
 * Positive dialog button: calls confirmExit and then pops the back stack. These are the same
 * steps, in the same order, that CommentSubmitCallback runs after a successful post.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.content.DialogInterface;

/** Leaves the comment page, text and all. */
final class ExitConfirmListener implements DialogInterface.OnClickListener {
	private final KW_HeadAddCommentFragment fragment;

	ExitConfirmListener(KW_HeadAddCommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		KW_HeadAddCommentFragment.confirmExit(fragment);
		fragment.fragmentManager.popBackStack();
	}
}
