/*
 * Fetches the expert's answer to the current question on a worker thread. It then moves to the UI
 * thread to report a failed request, or to parse a reply that carries a result and record that an
 * answer arrived. Whatever the outcome, handler message 2 is sent last so the screen refreshes.
 */
package com.brivolio.android.lol;

import android.text.TextUtils;
import android.widget.Toast;

import com.brivolio.bean.ChatMessage;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.ToastUtil;

import org.json.JSONObject;

/**
 * 取专家的回答；有回答时解析、存库并显示
 */
class FetchAnswerTask implements Runnable {
	private final ExpertChatActivity activity;
	/**
	 * When true, a failed request stays silent instead of showing the no-network toast.
	 */
	private final Boolean hidden;
	private final String ticket;

	FetchAnswerTask(ExpertChatActivity activity, Boolean hidden, String ticket) {
		this.activity = activity;
		this.hidden = hidden;
		this.ticket = ticket;
	}

	@Override
	public void run() {
		final JSONObject object = AnswerFetchRunnable.fetch(activity.getString(R.string.expert_answer),
				activity.userId, ticket, activity.questionMid);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				if (object == null) {
					if (!hidden) {
						ToastUtil.show(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT);
					}
				} else if (object.has("result")) {
					ChatMessage answer = activity.parseAnswer(object);
					// Only an answer with a message id counts; an empty mid means the reply held
					// no usable answer, so both preference flags and the listening flag stay as
					// they were.
					if (!TextUtils.isEmpty(answer.getMid())) {
						activity.prefs.edit().putBoolean("isgetAnswer_" + activity.questionMid, true)
								.putBoolean("chatNotes_erpert", false).commit();
						AnswerState.listenAnswer = false;
					}
				}
				activity.handler.sendEmptyMessage(2);
			}
		});
	}
}
