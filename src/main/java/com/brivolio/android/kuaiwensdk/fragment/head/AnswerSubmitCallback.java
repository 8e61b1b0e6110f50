package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonObject;

/** The edited answer is saved: the pictures are let go, the page closes and the answer reloads. */
class AnswerSubmitCallback extends com.a.a.Callback {
	private final KW_HeadAddAnswerFragment fragment;
	private final String done;

	AnswerSubmitCallback(KW_HeadAddAnswerFragment fragment) {
		this(fragment, "修改成功");
	}

	AnswerSubmitCallback(KW_HeadAddAnswerFragment fragment, String done) {
		this.fragment = fragment;
		this.done = done;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			onFailure(json);
			return;
		}
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.context, done);
		KW_HeadAddAnswerFragment.clearImageCache();
		fragment.fragmentManager.popBackStack();
		if (fragment.getTargetFragment() instanceof KW_HeadAnswerDetailFragment) {
			((KW_HeadAnswerDetailFragment) fragment.getTargetFragment()).loadData2();
		}
	}

	@Override
	public void onFailure(String error) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.context, "提交失败");
	}
}
