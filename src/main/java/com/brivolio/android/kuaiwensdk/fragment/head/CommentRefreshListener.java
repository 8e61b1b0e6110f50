/*
 * On a swipe-down, calls the static resetPage before loadComments, so the request and its reply
 * see the reset page. CommentsCallback clears the list only when page is 1.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull-down: the first page again. */
final class CommentRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final KW_CommentListFragment fragment;

	CommentRefreshListener(KW_CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		KW_CommentListFragment.resetPage(fragment);
		fragment.loadComments();
	}
}
