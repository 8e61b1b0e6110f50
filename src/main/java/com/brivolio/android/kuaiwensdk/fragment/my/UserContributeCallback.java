package com.brivolio.android.kuaiwensdk.fragment.my;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonObject;

/** The user's contribution value. */
final class UserContributeCallback extends com.a.a.Callback {
	private final KW_UserContributeFragment fragment;

	UserContributeCallback(KW_UserContributeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if ("0".equals(answer.get("error_code").getAsString())) {
			fragment.contributeText.setText(answer.get("result").getAsString());
		}
	}
}
