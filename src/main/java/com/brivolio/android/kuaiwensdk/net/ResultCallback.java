/*
 * Parses the answer body with JsonUtils and branches on error_code read as text, so a numeric 0
 * and the string "0" both count as success. Because onSuccess is final, subclasses implement only
 * onResult and cannot skip the check.
 */
package com.brivolio.android.kuaiwensdk.net;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/**
 * A request callback for the server's {error_code, result} envelope: "0" hands the result to
 * onResult, any other code hands the answer to onFailure.
 */
public abstract class ResultCallback extends com.a.a.Callback {
	@Override
	public final void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if ("0".equals(answer.get("error_code").getAsString())) {
			onResult(answer.get("result"));
		} else {
			onFailure(json);
		}
	}

	protected abstract void onResult(JsonElement result);
}
