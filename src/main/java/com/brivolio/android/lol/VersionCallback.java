/*
 * Shows the data package's version and size on the download screen and points the download button
 * at the package address, all from one JSON reply. The caller may deliver the reply on any thread,
 * because the work is posted to the main thread. If the reply cannot be parsed, a network-timeout
 * toast is shown instead.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.widget.TextView;
import android.widget.Toast;

import org.json.JSONObject;

/**
 * 在主线程显示数据包的版本、大小，下载按钮打开数据包的下载地址
 */
class VersionCallback {
	private final Activity activity;

	VersionCallback(Activity activity) {
		this.activity = activity;
	}

	void onResult(final String body) {
		// onResult may be called from a network thread, and views may only be touched on the UI
		// thread, so everything runs inside runOnUiThread.
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					// The reply must look like {"result":{"ver":…,"size":…,"url":…}}. A body such
					// as "no_network", or a missing key, throws JSONException and ends in the
					// toast below.
					JSONObject result = new JSONObject(body).getJSONObject("result");
					((TextView) activity.findViewById(R.id.down_title)).setText(activity.getString(R.string.loldata_download));
					((TextView) activity.findViewById(R.id.down_info)).setText(activity.getString(
							R.string.loldata_info, result.getString("ver"), result.getString("size")));
					activity.findViewById(R.id.sh_down).setOnClickListener(
							new ShareClickListener(activity, result.getString("url")));
				} catch (Exception e) {
					Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
				}
			}
		});
	}
}
