/*
 * Holds the page number of the request it answers, so showQuestions gets that page with 10,
 * questions, adapter and listView.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

/** A page of the user's followed questions. */
final class UserAttentionCallback extends com.a.a.Callback {
	private final KW_UserAttentionFragment fragment;
	private final int page;

	UserAttentionCallback(KW_UserAttentionFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(String json) {
		fragment.showQuestions(json, page, 10, fragment.questions, fragment.adapter, fragment.listView);
	}
}
