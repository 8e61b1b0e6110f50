/*
 * Holds the page number of the request it answers, so showQuestions gets that page with 10,
 * questions, adapter and listView.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

/** A page of the user's collections. */
final class UserCollectionsCallback extends com.a.a.Callback {
	private final KW_UserCollectionsFragment fragment;
	private final int page;

	UserCollectionsCallback(KW_UserCollectionsFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(String json) {
		fragment.showQuestions(json, page, 10, fragment.questions, fragment.adapter, fragment.listView);
	}
}
