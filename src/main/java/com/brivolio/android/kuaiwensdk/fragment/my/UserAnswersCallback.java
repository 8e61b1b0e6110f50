/*
 * Keeps the page number of its own request and passes it to showQuestions with 10 and the
 * fragment's questions, adapter and answersList.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

/** A page of the user's answers. */
final class UserAnswersCallback extends com.a.a.Callback {
	private final KW_UserAnswersFragment fragment;
	private final int page;

	UserAnswersCallback(KW_UserAnswersFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(String json) {
		fragment.showQuestions(json, page, 10, fragment.questions, fragment.adapter, fragment.answersList);
	}
}
