/*
 * Each click starts a fresh thread running the activity's updateRunnable, so repeated clicks start
 * repeated runs.
 */
package com.brivolio.android.lol;

import android.view.View;

/**
 * 点击下载：在后台线程下载推广的应用
 */
class JumpIconClickListener implements View.OnClickListener {
	private final JumpPageActivity activity;

	JumpIconClickListener(JumpPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		new Thread(activity.updateRunnable).start();
	}
}
