/*
 * Fetches this chat's answer on the calling thread, then moves to the UI thread to handle it.
 * fetch posts user, sign and mid and folds the reply into three cases. It returns null on any
 * exception, an empty object for a non-zero error_code or flag 1, and the reply itself otherwise.
 * Only the last case can carry result.
 */
package com.brivolio.android.lol;

import android.text.TextUtils;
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
 * 取本对话的答案；有答案时解析、存库并显示
 */
class AnswerFetchRunnable implements Runnable {
	private final ChatActivity activity;
	private final Boolean refresh;
	private final String sign;

	AnswerFetchRunnable(ChatActivity activity, Boolean refresh, int type, String sign) {
		this.activity = activity;
		this.refresh = refresh;
		this.sign = sign;
	}

	/** 取答案的表单提交；没有回复时为 null */
	static JSONObject fetch(String url, String user, String sign, String mid) {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", user));
		params.add(new BasicNameValuePair("sign", sign));
		params.add(new BasicNameValuePair("mid", mid));
		try {
			JSONObject object = new JSONObject(HttpUtils.post(url, params));
			// A missing error_code or a body that is not JSON throws inside the try block, so
			// those also give null.
			return object.getInt("error_code") == 0 && object.optInt("flag") != 1 ? object : new JSONObject();
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public void run() {
		final JSONObject object = fetch(activity.getString(R.string.chat_answer),
				activity.userId, sign, activity.friendMid);
		activity.runOnUiThread(new Runnable() {
			public void run() {
				// null means the request itself failed; the no-network toast appears only when
				// refresh is true.
				if (object == null) {
					if (refresh) {
						ToastUtil.show(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT);
					}
				} else if (object.has("result")) {
					ChatMessage answer = activity.parseAnswer(object);
					// Only an answer with a mid marks this friend's chat as answered in prefs,
					// clears chatNotes and clears AnswerState.waitingAnswer.
					if (!TextUtils.isEmpty(answer.getMid())) {
						activity.prefs.edit().putBoolean("isgetAnswer_" + activity.friendMid, true)
								.putBoolean("chatNotes", false).commit();
						AnswerState.waitingAnswer = false;
					}
				}
				// Message 2 is sent to the handler in every case, even when nothing was shown.
				activity.handler.sendEmptyMessage(2);
			}
		});
	}
}
