/*
 * Loads one answer's detail into the page. When error_code is "0" it stores the result object and
 * its state, then redraws the page. Otherwise it shows a message.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonObject;

/** The answer's detail. */
final class AnswerDetailCallback extends com.a.a.Callback {
	private final KW_HeadAnswerDetailFragment fragment;

	AnswerDetailCallback(KW_HeadAnswerDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		// The reply must carry error_code, or get returns null and getAsString throws.
		if ("0".equals(answer.get("error_code").getAsString())) {
			fragment.detail = answer.getAsJsonObject("result");
			// detail and state are both set before refreshUi runs.
			fragment.state = fragment.detail.get("state").getAsString();
			fragment.refreshUi();
		} else {
			fragment.showMessage("回答不存在");
		}
	}
}
