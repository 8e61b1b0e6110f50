/*
 * Calls the static resetPage before loadData, so the request and its reply see the reset page.
 * MessageCallback.show clears the list only at page 1.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

import android.support.v4.widget.SwipeRefreshLayout;

/** Pull-down: the first page again. */
final class AdmireRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
	private final KW_AdmireFragment fragment;

	AdmireRefreshListener(KW_AdmireFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onRefresh() {
		KW_AdmireFragment.resetPage(fragment);
		fragment.loadData();
	}
}
