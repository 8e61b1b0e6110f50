/*
 * Runs off the main thread and fetches the answer detail for the activity's mid. It copies each
 * field of the result object onto AnswerActivity, then posts what 1 with that object to the
 * handler. Any failure, whether in the request, the parse or a missing result key, posts what 0
 * instead.
 */
package com.brivolio.android.lol;

import com.brivolio.utils.HttpUtils;

import org.json.JSONObject;

/**
 * 按 mid 取回答者资料和回答，交给 AnswerHandler 显示
 */
class AnswerLoadTask implements Runnable {
	private final AnswerActivity activity;

	AnswerLoadTask(AnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONObject result = new JSONObject(HttpUtils.get(activity.getString(R.string.answer_detail)
					+ activity.mid)).getJSONObject("result");
			activity.nickNameValue = result.optString("nick_name");
			activity.onlineStatus = result.optString("online_status");
			activity.qid = result.optString("qid");
			activity.suggestions = result.optString("suggestions");
			activity.answerImages = result.optString("answer_images");
			activity.answerVideos = result.optString("answer_videos");
			activity.answerLinks = result.optString("answer_links");
			activity.answerText = result.optString("answer");
			activity.resolved = result.optBoolean("resolved");
			// Sent last, so every field above is already set when AnswerHandler reads it.
			activity.handler.obtainMessage(1, result).sendToTarget();
		} catch (Exception e) {
			activity.handler.sendEmptyMessage(0);
		}
	}
}
