package com.brivolio.android.kuaiwensdk.fragment.my;

/** A page of the user's followed questions, shown as the answers are. */
final class UserAttentionCallback extends com.a.a.Callback {
	private final KW_UserAttentionFragment fragment;
	private final int page;

	UserAttentionCallback(KW_UserAttentionFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(String json) {
		UserAnswersCallback.show(json, page, fragment, fragment.questions, fragment.adapter, fragment.listView);
	}
}
