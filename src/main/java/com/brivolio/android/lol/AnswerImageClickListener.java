/*
 * Opens ZoomActivity with the answer image URL, passed as the imgurl extra. The URL comes from
 * slot 6 of the detail array that DetailHandler stores on QuestionDetailActivity. A null or empty
 * URL does nothing.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

/**
 * 点击回答图片，打开缩放预览
 */
class AnswerImageClickListener implements View.OnClickListener {
	private final QuestionDetailActivity activity;

	AnswerImageClickListener(QuestionDetailActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		String url = (String) activity.data[6];
		if (!TextUtils.isEmpty(url)) {
			activity.startActivity(new Intent(activity, ZoomActivity.class).putExtra("imgurl", url));
		}
	}
}
