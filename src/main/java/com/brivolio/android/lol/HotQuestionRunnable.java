/*
 * Fetches hot questions and caches them for the chat input's autocomplete. fetch and store are
 * static so other screens reuse them. run fetches on its own thread, then on the UI thread
 * rebuilds hotQuestions, stores it with a timestamp and sets the input adapter.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.content.SharedPreferences;

import com.brivolio.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Date;

/**
 * 取热门问题，缓存在 "chat" 的 hotQuestion（以 "##" 连接）和 hotQuestion_time 里，供输入框补全
 */
class HotQuestionRunnable implements Runnable {
	private final ChatActivity activity;

	HotQuestionRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	/** 取到的热门问题；没有回复时为 null */
	static JSONArray fetch(Context context) {
		// Any failure, including a non-JSON reply or a missing result key, collapses to null.
		try {
			return new JSONObject(HttpUtils.get(context.getString(R.string.hot_questions)))
					.getJSONArray("result");
		} catch (Exception e) {
			return null;
		}
	}

	static void store(SharedPreferences prefs, String questions) {
		prefs.edit().putString("hotQuestion", questions)
				.putLong("hotQuestion_time", new Date().getTime()).commit();
	}

	@Override
	public void run() {
		final JSONArray questions = fetch(activity);
		if (questions == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// Reset first so each fetch replaces the old list instead of appending to it.
				activity.hotQuestions = "";
				for (int i = 0; i < questions.length(); i++) {
					ChatActivity.appendHotQuestion(activity, questions.optString(i) + "##");
				}
				store(activity.prefs, activity.hotQuestions);
				// Splitting on "##" drops the trailing empty piece, so "a##b##" yields two
				// suggestions, a and b.
				activity.inputEdit.setAdapter(new HotQuestionAdapter(activity,
						activity.hotQuestions.split("##")));
			}
		});
	}
}
