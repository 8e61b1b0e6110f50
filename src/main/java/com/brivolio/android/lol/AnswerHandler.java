/*
 * Shows the result of AnswerLoadTask on AnswerActivity, running on the main looper. Message what 1
 * carries the parsed result object and fills the nickname, level, portrait, online icon, answer
 * text and the three list texts. Any other what shows a no-network toast. Most values are read
 * from fields that AnswerLoadTask already stored on the activity, so the task must set them before
 * it sends message 1.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 1 显示回答者资料和回答，0 加载失败
 */
class AnswerHandler extends Handler {
	private final AnswerActivity activity;

	AnswerHandler(AnswerActivity activity) {
		super(Looper.getMainLooper());
		this.activity = activity;
	}

	/** 数组 JSON 中每项 key 的值，一行一个 */
	private static String lines(String json, String key) {
		// Collects the key value of each array item, one per line. For
		// [{"title":"a"},{"title":"b"}] with key title it gives "a\nb", and trim drops the last
		// newline. Any parse error returns the empty string.
		StringBuilder text = new StringBuilder();
		try {
			JSONArray array = new JSONArray(json);
			for (int i = 0; i < array.length(); i++) {
				text.append(array.getJSONObject(i).optString(key)).append('\n');
			}
		} catch (Exception e) {
			return "";
		}
		return text.toString().trim();
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what != 1) {
			ToastUtil.show(activity, activity.getString(R.string.no_network), Toast.LENGTH_SHORT);
			return;
		}
		JSONObject result = (JSONObject) msg.obj;
		activity.nickName.setText(activity.nickNameValue);
		activity.level.setText(result.optString("level"));
		activity.nickImage.setImageUrl(result.optString("portrait"));
		// An online status of exactly "0" shows the offline icon. Any other value, including an
		// empty one, shows the online icon.
		activity.onlineIcon.setImageResource("0".equals(activity.onlineStatus)
				? android.R.drawable.presence_offline : android.R.drawable.presence_online);
		activity.tvOne.setText(activity.answerText);
		activity.tvTwo.setText(lines(activity.answerLinks, "title"));
		activity.tvThree.setText(lines(activity.answerVideos, "title"));
		activity.tvFour.setText(lines(activity.suggestions, "question"));
	}
}
