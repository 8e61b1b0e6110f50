package com.brivolio.android.lol;

import android.widget.Toast;

import com.brivolio.bean.ChatMessage;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.HttpUtils;
import com.brivolio.utils.ToastUtil;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 把问题发给服务器，记下发送结果并存库；发出后去取答案
 */
class SendRunnable implements Runnable {
	private final ChatActivity activity;
	private final ChatMessage message;

	SendRunnable(ChatActivity activity, ChatMessage message) {
		this.activity = activity;
		this.message = message;
	}

	/** 表单提交：pairs 为名、值交替；回复 error_code 为 0 时为 true */
	static boolean post(String url, String... pairs) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		for (int i = 0; i < pairs.length; i += 2) {
			params.add(new BasicNameValuePair(pairs[i], pairs[i + 1]));
		}
		try {
			return new JSONObject(HttpUtils.post(url, params)).getInt("error_code") == 0;
		} catch (Exception e) {
			return false;
		}
	}

	static boolean ask(ChatActivity activity, String content) {
		return post(activity.getString(R.string.chat_ask), "user", activity.userId,
				"content", content, "mid", activity.friendMid);
	}

	/** 发送结果落到消息上；成功后等待并去取答案 */
	static void sent(ChatActivity activity, ChatMessage message, boolean ok) {
		message.setStatus(ok ? "1" : "2");
		activity.handler.sendEmptyMessage(2);
		if (ok) {
			activity.prefs.edit().putBoolean("isgetAnswer_" + activity.friendMid, false).commit();
			AnswerState.waitingAnswer = true;
			activity.requestAnswers();
		} else {
			ToastUtil.show(activity, activity.getString(R.string.chat_send_fail), Toast.LENGTH_SHORT);
		}
	}

	@Override
	public void run() {
		final boolean ok = ask(activity, message.getContent());
		activity.runOnUiThread(new Runnable() {
			public void run() {
				message.setStatus(ok ? "1" : "2");
				message.setId("" + activity.answerLoader.save(message));
				sent(activity, message, ok);
			}
		});
	}
}
