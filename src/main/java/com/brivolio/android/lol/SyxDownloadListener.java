package com.brivolio.android.lol;

import android.app.Activity;

/**
 * 打开syx的下载地址
 */
class SyxDownloadListener extends ShareClickListener {
	SyxDownloadListener(Activity activity) {
		super(activity, activity.getString(R.string.syx_down_url));
	}
}
