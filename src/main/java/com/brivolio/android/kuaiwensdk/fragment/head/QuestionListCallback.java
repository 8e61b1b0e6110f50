/*
 * For KW_HeadAllFragment: stops the pull-down spinner, then passes the reply to showQuestions with
 * the fragment's current page, a page size of 20, and its questions list, adapter and list view.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

/** A page of all questions, shown as the base page shows them; a full page turns load-more on. */
final class QuestionListCallback extends com.a.a.Callback {
	private final KW_HeadAllFragment fragment;

	QuestionListCallback(KW_HeadAllFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		fragment.refreshLayout.setRefreshing(false);
		fragment.showQuestions(json, fragment.page, 20, fragment.questions, fragment.adapter, fragment.listView);
	}
}
