package com.brivolio.android.kuaiwensdk.fragment;

import android.view.View;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonObject;

/** The sign-up page's title and text. */
final class RecruitInfoCallback extends com.a.a.Callback {
	private final KW_RecruitExpertFragment fragment;

	RecruitInfoCallback(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			onFailure(json);
			return;
		}
		JsonObject page = answer.getAsJsonObject("result");
		fragment.titleView.setText(page.get("title").getAsString());
		fragment.bodyView.setText(page.get("content").getAsString());
	}

	@Override
	public void onFailure(String error) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.appContext, "加载失败");
	}
}
