package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import org.json.JSONObject;

/**
 * 打开应用的下载地址
 */
class ShareClickListener implements View.OnClickListener {
	private final Activity activity;
	private final String url;

	ShareClickListener(Activity activity, JSONObject apkinfo) {
		this(activity, apkinfo.optString("url"));
	}

	ShareClickListener(Activity activity, String url) {
		this.activity = activity;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
	}
}
