package com.brivolio.android.kuaiwensdk.fragment.head;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonObject;

/** The comment is kept: the page closes and the comments reload. */
final class CommentSubmitCallback extends com.a.a.Callback {
	private final KW_HeadAddCommentFragment fragment;

	CommentSubmitCallback(KW_HeadAddCommentFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			onFailure(json);
			return;
		}
		fragment.showMessage("评论成功");
		KW_HeadAddCommentFragment.confirmExit(fragment);
		fragment.fragmentManager.popBackStack();
		if (fragment.getTargetFragment() instanceof KW_CommentListFragment) {
			((KW_CommentListFragment) fragment.getTargetFragment()).refreshComments();
		}
	}

	@Override
	public void onFailure(String error) {
		fragment.showMessage("评论失败");
	}
}
