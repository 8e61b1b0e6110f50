/*
 * Copies four fields of the user object from the server reply into the SDK's prefs. Other screens
 * read them from there.
 */
package com.brivolio.android.kuaiwensdk;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The user sync: the server's view of the signed-in user goes into the SDK's prefs. */
final class UpdateCallback extends ResultCallback {
	private final KW_MainActivity activity;

	UpdateCallback(KW_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(JsonElement result) {
		// The reply must be an object holding all four fields below. Gson's get returns null for a
		// missing key, and the getAs call on it then throws, which leaves the earlier puts already
		// written.
		JsonObject user = result.getAsJsonObject();
		PrefUtil.putString(activity.context, "usernickname", user.get("nickname").getAsString());
		PrefUtil.putString(activity.context, "brief", user.get("brief").getAsString());
		PrefUtil.putString(activity.context, "thirdtype", user.get("thirdtype").getAsString());
		PrefUtil.putBoolean(activity.context, "noTalking", user.get("noTalking").getAsBoolean());
	}
}
