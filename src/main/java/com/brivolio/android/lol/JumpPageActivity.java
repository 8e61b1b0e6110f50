/*
 * Builds a page whose header image is sized to the screen width, then posts a quick-ask request
 * with a fixed channel and app name. The response goes to QuickAskCallback, and the loading icon
 * reacts to taps through JumpIconClickListener. An UpdateApk runnable is built from
 * AnswerState.downloadUrl and an "update" folder on external storage. installApk opens a fixed APK
 * path in the package installer.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.ScreenUtils;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;

public class JumpPageActivity extends Activity {
	NotificationManager notificationManager;
	Handler handler = new JumpPageHandler(this);
	TextView titleView;
	BrivoLioSmartImageView openImage;
	String downloadUrl = AnswerState.downloadUrl;
	String message = "";
	HttpURLConnection connection = null;
	InputStream inputStream = null;
	ImageView loadingView;
	@SuppressLint("NewApi")
	Runnable updateRunnable = new UpdateApk(downloadUrl, Environment.getExternalStorageDirectory() + "/update", this);
	final void installApk() {
		// The file is checked at a fixed path. If it is absent, nothing happens and no error is
		// shown.
		File file = new File("/sdcard/update/_install.apk");
		if (file.exists()) {
			Intent intent = new Intent("android.intent.action.VIEW");
			Uri data = Uri.parse("file://" + file.toString());
			intent.setDataAndType(data, "application/vnd.android.package-archive");
			this.startActivity(intent);
		}
	}

	private void submitQuickAsk() {
		RequestParams params = new RequestParams();
		params.put("channel", "3");//lolvideo的渠道id为3
		params.put("app_name", "lolvideo");
		AsyncHttpClient client = new AsyncHttpClient();
		// The request runs asynchronously, so onCreate returns before QuickAskCallback receives
		// the result.
		client.post("http://ask.example/jumpQuickask/lolvideo/", params, new QuickAskCallback(this));
	}

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.mian_kuaiwen);
		openImage = (BrivoLioSmartImageView) findViewById(R.id.open_img);
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)openImage.getLayoutParams();
		params.width = ScreenUtils.screenWidth;
		// Keeps the image at a 1240:667 width-to-height ratio. Multiplying before the integer
		// division keeps precision: a 1080-pixel width gives 667*1080 = 720360, and 720360/1240 =
		// 580 pixels.
		params.height = 667*ScreenUtils.screenWidth/1240;
		openImage.setLayoutParams(params);
		titleView = (TextView) findViewById(R.id.title);
		loadingView = (ImageView) findViewById(R.id.iv_loading);
		submitQuickAsk();
		loadingView.setOnClickListener(new JumpIconClickListener(this));
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}
}
