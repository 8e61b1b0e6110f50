/*
 * Reads error_code from the report reply and shows the success text only for the string "0". Any
 * other code gets the failure text.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonObject;

/** The report's answer. */
final class ReportCallback extends com.a.a.Callback {
	private final KW_CommonShareUpViewFragment fragment;

	ReportCallback(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		fragment.showMessage("0".equals(answer.get("error_code").getAsString()) ? "举报成功" : "举报失败");
	}
}
