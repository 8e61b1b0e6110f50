/*
 * Calls resetPage before loadData, so both KW_MessageFragment's reload and MessageCallback's reply
 * see the reset page. show clears the list only at page 1.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull-down: the first page again. */
final class MessageRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final KW_MessageFragment fragment;

	MessageRefreshListener(KW_MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		KW_MessageFragment.resetPage(fragment);
		fragment.loadData();
	}
}
