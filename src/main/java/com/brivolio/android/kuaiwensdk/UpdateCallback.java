package com.brivolio.android.kuaiwensdk;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.google.gson.JsonObject;

/** The user sync: the server's view of the signed-in user goes into the SDK's prefs. */
final class UpdateCallback extends com.a.a.Callback {
	private final KW_MainActivity activity;

	UpdateCallback(KW_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			return;
		}
		JsonObject user = answer.getAsJsonObject("result");
		PrefUtil.putString(activity.context, "usernickname", user.get("nickname").getAsString());
		PrefUtil.putString(activity.context, "brief", user.get("brief").getAsString());
		PrefUtil.putString(activity.context, "thirdtype", user.get("thirdtype").getAsString());
		PrefUtil.putBoolean(activity.context, "noTalking", user.get("noTalking").getAsBoolean());
	}
}
