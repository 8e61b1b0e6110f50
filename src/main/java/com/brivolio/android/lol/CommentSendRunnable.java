/*
 * Posts a comment with the intent's qid, the text, and the userID saved in the chat preferences
 * (empty when absent). It then sends what 2 when the JSON reply has error_code 0, and what 3
 * otherwise.
 */
package com.brivolio.android.lol;

import android.content.Context;

import com.brivolio.utils.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 发表评论；handler 收到 what 2（成功）或 3（失败）
 */
class CommentSendRunnable implements Runnable {
	private final ChatCommentActivity activity;
	private final String comment;

	CommentSendRunnable(ChatCommentActivity activity, String comment) {
		this.activity = activity;
		this.comment = comment;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("qid", activity.getIntent().getStringExtra("qid")));
		params.add(new BasicNameValuePair("content", comment));
		params.add(new BasicNameValuePair("user", activity.getSharedPreferences("chat", Context.MODE_PRIVATE).getString("userID", "")));
		// Starts as the failure code, so a non-zero error_code or a reply that does not parse as
		// JSON both end as 3.
		int what = 3;
		try {
			if (new JSONObject(HttpUtils.post("http://ask.example/questionCommentAdd/", params)).getInt("error_code") == 0) {
				what = 2;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Sent on every path, so the comment screen always receives an outcome.
		activity.handler.sendEmptyMessage(what);
	}
}
