/*
 * Compares the first visible row between scroll events to slide the ask button away on downward
 * scrolls and back on upward ones.
 */
package com.brivolio.android.kuaiwensdk;

import android.widget.AbsListView;

/** Scrolling down the questions slides the ask button away; scrolling back up brings it back. */
final class QuestionScrollListener implements AbsListView.OnScrollListener {
	private final KW_MainActivity activity;
	/**
	 * Starts at 0, so the first scroll that reaches a later row counts as moving down.
	 */
	private int lastFirst;

	QuestionScrollListener(KW_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// askButtonShown stops repeat calls. For example, going from row 2 to row 3 hides the
		// button once, and staying at row 3 changes nothing.
		if (firstVisibleItem > lastFirst && activity.askButtonShown) {
			KW_MainActivity.hideAskButton(activity);
		} else if (firstVisibleItem < lastFirst && !activity.askButtonShown) {
			KW_MainActivity.showAskButton(activity);
		}
		// Updated on every event, even when the button was left alone.
		lastFirst = firstVisibleItem;
	}
}
