package com.brivolio.android.lol;

import android.app.Activity;

/**
 * 打开pptv的下载地址
 */
class PptvDownloadListener extends ShareClickListener {
	PptvDownloadListener(Activity activity) {
		super(activity, activity.getString(R.string.pptv_down_url));
	}
}
