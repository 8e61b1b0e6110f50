package com.brivolio.android.lol;

import android.widget.Toast;

import com.brivolio.bean.ChatMessage;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.ToastUtil;

/**
 * 把问题发给专家，记下发送结果并存库；发出后去取专家的回答
 */
class SendMessageTask implements Runnable {
	private final ExpertChatActivity activity;
	private final ChatMessage message;

	SendMessageTask(ExpertChatActivity activity, ChatMessage message) {
		this.activity = activity;
		this.message = message;
	}

	static boolean ask(ExpertChatActivity activity, String mid, String content) {
		return SendRunnable.post(activity.getString(R.string.expert_ask), "user", activity.userId,
				"content", content, "mid", mid);
	}

	/** 发送结果落到消息上；成功后等待并去取答案 */
	static void sent(ExpertChatActivity activity, ChatMessage message, boolean ok) {
		message.setStatus(ok ? "1" : "2");
		activity.handler.sendEmptyMessage(2);
		if (ok) {
			activity.prefs.edit().putBoolean("isgetAnswer_" + activity.questionMid, false).commit();
			AnswerState.listenAnswer = true;
			activity.refreshAnswers();
		} else {
			ToastUtil.show(activity, activity.getString(R.string.chat_send_fail), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void run() {
		final boolean ok = ask(activity, activity.questionMid, message.getContent());
		activity.runOnUiThread(new Runnable() {
			public void run() {
				message.setStatus(ok ? "1" : "2");
				message.setId("" + activity.answerHelper.save(message));
				sent(activity, message, ok);
			}
		});
	}
}
