/*
 * Loads the next comment page when the list's end comes into view. The footer view also marks that
 * a load is in flight.
 */
package com.brivolio.android.lol;

import android.widget.AbsListView;

/**
 * 滚到底部时载入下一页，载入中显示 footer
 */
class CommentScrollListener implements AbsListView.OnScrollListener {
	private final ChatCommentActivity activity;

	CommentScrollListener(ChatCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// All four checks must hold: a non-empty list, the end in view, hasMore set, and no
		// footer. The footer check stops a page already loading from being requested again.
		if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount && activity.hasMore
				&& activity.commentList.getFooterViewsCount() == 0) {
			activity.commentList.addFooterView(activity.footerView);
			// pageNum is incremented before the load starts, so the request uses the new value.
			activity.loadComments(++activity.pageNum);
		}
	}
}
