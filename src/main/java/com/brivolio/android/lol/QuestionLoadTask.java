package com.brivolio.android.lol;

import android.net.Uri;

import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 载入问题详情，按列表的槽位填入 data（15 为问题图片），然后通知 DetailHandler
 */
class QuestionLoadTask implements Runnable {
	private static final String[] KEYS = { "qid", "question", "answer", "view_count", "time", "a_user_name",
			"answer_images", "view_count", "wrong_count", "right_count", "comment_count", "a_user_name",
			"a_user_img" };

	private final QuestionDetailActivity activity;
	private final Integer pos;

	QuestionLoadTask(QuestionDetailActivity activity, Integer pos) {
		this.activity = activity;
		this.pos = pos;
	}

	@Override
	public void run() {
		try {
			JSONObject object = new JSONObject(HttpUtils.get("http://ask.example/questionDetail/?qid="
					+ Uri.encode(activity.questionId))).getJSONObject("result");
			Object[] data = new Object[16];
			for (int i = 0; i < KEYS.length; i++) {
				data[i] = object.optString(KEYS[i], "");
			}
			List<AnswerLink> links = new ArrayList<AnswerLink>();
			JSONArray array = object.getJSONArray("answer_links");
			for (int i = 0; i < array.length(); i++) {
				AnswerLink link = new AnswerLink();
				link.setTitle(array.getJSONObject(i).getString("title"));
				link.setLink(array.getJSONObject(i).getString("link"));
				links.add(link);
			}
			data[13] = links;
			List<AnswerVideo> videos = new ArrayList<AnswerVideo>();
			array = object.getJSONArray("answer_videos");
			for (int i = 0; i < array.length(); i++) {
				AnswerVideo video = new AnswerVideo();
				video.setTitle(array.getJSONObject(i).getString("title"));
				video.setAddress(array.getJSONObject(i).getString("addr"));
				videos.add(video);
			}
			data[14] = videos;
			data[15] = object.optString("question_img", "");
			activity.handler.obtainMessage(0, pos, 0, data).sendToTarget();
		} catch (JSONException e) {
			activity.handler.sendEmptyMessage(1);
		}
	}
}
