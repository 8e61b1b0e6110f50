/*
 * Fills QuestionDetailActivity from the detail array, reports a load failure, and records a right
 * or wrong vote once its count has been posted. The array is also stored on the activity, where
 * AnswerImageClickListener reads slot 6.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;

/**
 * 问题详情：0 详情已载入（obj 为 data），1 载入失败，2 统计已提交（obj 为统计项）
 */
class DetailHandler extends Handler {
	private final QuestionDetailActivity activity;

	DetailHandler(QuestionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (msg.what == 0) {
			activity.data = (Object[]) msg.obj;
			Object[] data = activity.data;
			// Slots have fixed positions: 1 question, 2 answer, 11 mid, 8 wrong count, 9 right
			// count, 10 comment count, 15 question image, 6 answer image.
			activity.questionText.setText("" + data[1]);
			activity.answerText.setText("" + data[2]);
			activity.midText.setText("" + data[11]);
			activity.wrongCountView.setText("" + data[8]);
			activity.rightCountView.setText("" + data[9]);
			activity.commentCountView.setText("" + data[10]);
			// Images load only for non-empty URLs, so a blank slot leaves the view's image as it
			// was.
			if (!TextUtils.isEmpty((String) data[15])) {
				activity.questionImage.setImageUrl((String) data[15]);
			}
			if (!TextUtils.isEmpty((String) data[6])) {
				activity.answerImage.setImageUrl((String) data[6]);
			}
			activity.showLinks();
			activity.showVideos();
		} else if (msg.what == 1) {
			ToastUtil.show(activity, activity.getString(R.string.network_timeout), Toast.LENGTH_SHORT);
		} else if ("right_count".equals(msg.obj) || "wrong_count".equals(msg.obj)) {
			// 记下已投票的问题，点亮图标，计数加一，不能再投
			boolean right = "right_count".equals(msg.obj);
			String key = right ? "right_count_id" : "wrong_count_id";
			String voted = activity.prefs.getString(key, "");
			// Voted ids are kept as one "#"-delimited string. Empty prefs plus id 42 give "#42#",
			// then id 7 gives "#42#7#", so every id is wrapped on both sides.
			activity.prefs.edit().putString(key, (voted.length() == 0 ? "#" : voted) + activity.questionId + "#").commit();
			activity.findViewById(right ? R.id.iv_right_count : R.id.iv_wrong_count).setBackgroundResource(
					right ? R.drawable.question_buttom_heart : R.drawable.question_buttom_error_bg);
			// Removing the click listener stops a second vote of the same kind on this screen.
			activity.findViewById(right ? R.id.ll_right_count : R.id.ll_wrong_count).setOnClickListener(null);
			TextView count = right ? activity.rightCountView : activity.wrongCountView;
			try {
				// The shown count goes up by one locally. Text that is not a number becomes "1".
				count.setText("" + (Integer.parseInt(count.getText().toString()) + 1));
			} catch (NumberFormatException e) {
				count.setText("1");
			}
		}
	}
}
