/*
 * Downloads hot questions off the UI thread. On the UI thread it then joins them with "##" into
 * the activity's hotQuestion string, caches that string and feeds the split list to the input's
 * autocomplete.
 */
package com.brivolio.android.lol;

import org.json.JSONArray;

/**
 * 取热门问题，存起来并用于输入框补全
 */
class FetchHotQuestionsTask implements Runnable {
	private final ExpertChatActivity activity;

	FetchHotQuestionsTask(ExpertChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		final JSONArray questions = HotQuestionRunnable.fetch(activity);
		// A failed fetch leaves the existing suggestions untouched.
		if (questions == null) {
			return;
		}
		activity.runOnUiThread(new Runnable() {
			public void run() {
				activity.hotQuestion = "";
				for (int i = 0; i < questions.length(); i++) {
					activity.hotQuestion += questions.optString(i) + "##";
				}
				HotQuestionRunnable.store(activity.prefs, activity.hotQuestion);
				activity.messageEdit.setAdapter(new HotQuestionAdapter(activity,
						activity.hotQuestion.split("##")));
			}
		});
	}
}
