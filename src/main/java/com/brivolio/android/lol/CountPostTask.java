/*
 * Posts one count type with the activity's questionId. Only when the reply's error_code is 0 does
 * it send what 2 with that type, so DetailHandler can update the matching count.
 */
package com.brivolio.android.lol;

import com.brivolio.utils.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 提交一项统计（view_count，right_count，wrong_count）；成功后 handler 收到 what 2 与该项
 */
class CountPostTask implements Runnable {
	private final QuestionDetailActivity activity;
	private final String type;

	CountPostTask(QuestionDetailActivity activity, String type) {
		this.activity = activity;
		this.type = type;
	}

	@Override
	public void run() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("type", type));
		params.add(new BasicNameValuePair("qid", activity.questionId));
		try {
			JSONObject result = new JSONObject(HttpUtils.post("http://ask.example/questionCount/", params));
			// Any other code or an unparseable reply sends nothing, so the screen stays as it was.
			if (result.getInt("error_code") == 0) {
				activity.handler.obtainMessage(2, type).sendToTarget();
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
