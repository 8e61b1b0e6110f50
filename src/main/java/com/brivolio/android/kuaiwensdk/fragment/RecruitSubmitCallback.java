package com.brivolio.android.kuaiwensdk.fragment;

import android.view.View;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonObject;

/** The sign-up is received: the page closes. */
final class RecruitSubmitCallback extends com.a.a.Callback {
	private final KW_RecruitExpertFragment fragment;

	RecruitSubmitCallback(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			onFailure(json);
			return;
		}
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.appContext, "报名成功");
		fragment.exitConfirmed = true;
		fragment.fragmentManager.popBackStack();
	}

	@Override
	public void onFailure(String error) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.appContext, "提交失败");
	}
}
