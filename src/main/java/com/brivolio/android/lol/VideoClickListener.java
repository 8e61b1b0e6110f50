package com.brivolio.android.lol;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.brivolio.bean.AnswerVideo;

/**
 * 点击相关视频，交给能播放该地址的应用
 */
class VideoClickListener implements View.OnClickListener {
	private final QuestionDetailActivity activity;
	private final AnswerVideo video;

	VideoClickListener(QuestionDetailActivity activity, AnswerVideo video) {
		this.activity = activity;
		this.video = video;
	}

	@Override
	public void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// setDataAndType sets the URI and the MIME type together, so only apps that accept video
		// content for this address are offered.
		intent.setDataAndType(Uri.parse(video.getAddress()), "video/*");
		activity.startActivity(intent);
	}
}
