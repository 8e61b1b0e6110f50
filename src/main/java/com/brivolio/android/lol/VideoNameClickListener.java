/*
 * Inherits VideoClickListener without changes, so a tap on the name opens the same video intent.
 */
package com.brivolio.android.lol;

import com.brivolio.bean.AnswerVideo;

/**
 * 点击视频名称，与点击视频图标相同
 */
class VideoNameClickListener extends VideoClickListener {
	VideoNameClickListener(QuestionDetailActivity activity, AnswerVideo video) {
		super(activity, video);
	}
}
