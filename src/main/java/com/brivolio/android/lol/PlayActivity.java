package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.MediaController;
import android.widget.TextView;
import android.widget.VideoView;

/**
 * 视频播放：播放 intent_string 给出的地址（网络地址或缓存的 file:// 文件），显示标题 name，返回键关闭
 */
public class PlayActivity extends Activity {

	private VideoView videoView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_play);
		((TextView) findViewById(R.id.play_title_name)).setText(getIntent().getStringExtra("name"));
		videoView = (VideoView) findViewById(R.id.video_view);
		videoView.setMediaController(new MediaController(this));
		videoView.setVideoPath(getIntent().getStringExtra("intent_string"));
		videoView.start();
	}

	public void onClick(View view) {
		if (view.getId() == R.id.activity_back) {
			finish();
		}
	}
}
