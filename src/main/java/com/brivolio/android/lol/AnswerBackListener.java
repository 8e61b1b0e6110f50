package com.brivolio.android.lol;

import android.view.View;

/**
 * 返回：关闭回答页
 */
class AnswerBackListener implements View.OnClickListener {
	private final AnswerActivity activity;

	AnswerBackListener(AnswerActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
