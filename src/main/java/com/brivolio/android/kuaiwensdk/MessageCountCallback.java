/*
 * Reads the server's new-message counts. It records when the check happened, stores both counts in
 * MessageCount's static fields, and turns on the user red dot when their sum is positive.
 */
package com.brivolio.android.kuaiwensdk;

import android.view.View;

import com.brivolio.android.kuaiwensdk.fragment.message.MessageCount;
import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Date;

/** New-message counts: the time of the answer is kept, and unread messages show the red dot. */
final class MessageCountCallback extends ResultCallback {
	private final KW_MainActivity activity;

	MessageCountCallback(KW_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	protected void onResult(JsonElement result) {
		// Stamped first, so the time is saved even if parsing the counts below throws.
		PrefUtil.putLong(activity.context, "get_is_new_message_time", new Date().getTime());
		JsonObject counts = result.getAsJsonObject();
		// Both counts are static, so every screen reading MessageCount sees these values until the
		// next reply.
		MessageCount.notifyCount = counts.get("notify").getAsInt();
		MessageCount.admireCount = counts.get("admire").getAsInt();
		if (counts.get("notify").getAsInt() + counts.get("admire").getAsInt() > 0) {
			// Only ever made visible here. With counts of 0 and 0, a dot that is already showing
			// stays on.
			activity.userRedDot.setVisibility(View.VISIBLE);
		}
	}
}
