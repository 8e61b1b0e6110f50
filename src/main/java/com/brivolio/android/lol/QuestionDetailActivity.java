/*
 * Shows one question's detail screen. onCreate reads the question id, position and page style from
 * the launching Intent, starts a background QuestionLoadTask when the id is present, binds the
 * views and posts a view count. Loaded values sit in the shared data array, which showLinks and
 * showVideos read by index to build link and video rows. The right and wrong rows get this
 * activity as click listener only when the "chat" preferences do not already list the id between
 * '#' marks, and each click posts the matching count on a new thread.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.util.Linkify;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.utils.DensityUtil;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.util.List;

public class QuestionDetailActivity extends Activity implements OnClickListener {
	@SuppressLint("HandlerLeak")
	Handler handler = new DetailHandler(this);
	//问题Id
	String questionId;
	/**
	 * Indexes read here: 0 is passed on as the question id for comments, 13 must hold a List of
	 * AnswerLink and 14 a List of AnswerVideo; both lists must be set before showLinks or
	 * showVideos runs, since the cast and size() are called on them directly.
	 */
	Object[] data = new Object[16];
	TextView midText;
	BrivoLioSmartImageView answerImage;
	TextView wrongCountView;
	TextView rightCountView;
	TextView commentCountView;
	SharedPreferences prefs;
	String extraText;
	BrivoLioSmartImageView questionImage;
	TextView questionText;
	TextView answerText;
	private LinearLayout linksLayout;
	private LinearLayout videosLayout;
	private String pageStyle;
	/**
	 * 加载问题详情页
	 */
	private void loadQuestion(final Integer pos) {
		// Each call starts a new thread that gets this activity and the position; nothing here
		// keeps or cancels it.
		new Thread(new QuestionLoadTask(this, pos)).start();
	}

	/**
	 * 异步提交对应的统计计数
	 * @param type - 对应的统计项，view_count，right_count，wrong_count
	 */
	private void postCount(String type) {
		// One new thread per post, so each click that reaches onClick posts again.
		new Thread(new CountPostTask(this, type)).start();
	}

	/**
	 * 显示相关链接
	 */
	@SuppressLint("NewApi")
	final void showLinks() {
		// Nothing is added for an empty list; all links share one TextView instead of one view per
		// link.
		if (((List<?>) data[13]).size() > 0) {
			linksLayout = (LinearLayout) findViewById(R.id.ll_question_detail_links);
			TextView textView = new TextView(this);
			textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			textView.setMaxWidth(DensityUtil.dip2px(this, 200.0F));
			textView.setGravity(Gravity.CENTER_HORIZONTAL);
			textView.setBackgroundColor(Color.WHITE);
			textView.setTextSize(17);
			// This LEFT gravity replaces the CENTER_HORIZONTAL set above, and setBackground(null)
			// below clears the white background.
			textView.setGravity(Gravity.LEFT);
			textView.setLineSpacing(1.2f, 1.2f);
			textView.setAutoLinkMask(Linkify.WEB_URLS);
			textView.setBackground(null);
			for (int i = 0; i < ((List<?>) data[13]).size(); i++) {
				//设置链接显示
				AnswerLink link = ((List<AnswerLink>) data[13]).get(i);
				SpannableString spa = null;
				// Every title but the last gets a trailing newline, so three links give "A\nB\nC"
				// with one link per line and no blank line at the end.
				if (i == ((List<?>) data[13]).size() - 1) {
					spa = new SpannableString(link.getTitle());
				} else {
					spa = new SpannableString(link.getTitle() + "\n");
				}
				// The span covers only the title's characters, so the appended newline is not
				// clickable.
				spa.setSpan(new LinkClickSpan(this, link), 0, ("" + link.getTitle()).length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
				textView.append(spa);
			}
			// LinkMovementMethod routes taps to the LinkClickSpan handlers; without it the spans
			// are only drawn.
			textView.setMovementMethod(LinkMovementMethod.getInstance());
			linksLayout.addView(textView);
		}
	}

	/**
	 * 显示相关视频
	 */
	final void showVideos() {
		LayoutInflater inflater = LayoutInflater.from(this);
		if (((List<?>) data[14]).size() > 0) {
			videosLayout = (LinearLayout) findViewById(R.id.ll_question_detail_videos);
			for (int i = 0; i < ((List<?>) data[14]).size(); i++) {
				AnswerVideo video = ((List<AnswerVideo>) data[14]).get(i);
				// Each row is added to the layout before its children are looked up and wired.
				View videoView = inflater.inflate(R.layout.video, null);
				videosLayout.addView(videoView);
				TextView nameText = (TextView) videoView.findViewById(R.id.tv_video_name);
				ImageView videoImage = (ImageView) videoView.findViewById(R.id.iv_video);
				// The image and the name each get their own listener built with the same video.
				videoImage.setOnClickListener(new VideoClickListener(this, video));
				// Concatenating with "" shows a null title as the text "null" instead of failing.
				nameText.setText("" + video.getTitle());
				nameText.setOnClickListener(new VideoNameClickListener(this, video));
			}
		}
	}
	/**
	 * 初始化控件
	 */
	private void initViews() {
		questionText = (TextView) findViewById(R.id.tv_question_detail_question);
		answerText = (TextView) findViewById(R.id.tv_question_detail_answer);
		questionImage = (BrivoLioSmartImageView) findViewById(R.id.iv_question_detail_img);
		midText = (TextView) findViewById(R.id.tv_question_detail_mid);
		answerImage = (BrivoLioSmartImageView) findViewById(R.id.iv_question_detail_answer_img);
		wrongCountView = (TextView) findViewById(R.id.tv_wrong_count);
		rightCountView = (TextView) findViewById(R.id.tv_right_count);
		commentCountView = (TextView) findViewById(R.id.tv_comment_count);
	}
	/**
	 * 响应点击事件
	 */
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ll_right_count:
			postCount("right_count");
			break;
		case R.id.ll_wrong_count:
			postCount("wrong_count");
			break;
		case R.id.ll_comment_count:
			Intent i = new Intent(this, ChatCommentActivity.class);
			// Passes data[0] as text under the same "qid" key this activity reads its own id from.
			i.putExtra("qid", "" + data[0]);
			startActivity(i);
			break;
		}
	}
	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_question);
		prefs = getSharedPreferences("chat", Context.MODE_PRIVATE);
		findViewById(R.id.answer_detail_back).setOnClickListener(new BackClickListener(this));
		// questionId is null when the extra is absent; loading is then skipped, but the views are
		// still bound and a view count is still posted.
		questionId = this.getIntent().getStringExtra("qid");
		Integer pos = this.getIntent().getIntExtra("pos", 0);
		pageStyle = this.getIntent().getStringExtra("page_style");
		if (!TextUtils.isEmpty(questionId)) {
			//加载页面数据
			loadQuestion(pos);
		}
		initViews();
		findViewById(R.id.ll_comment_count).setOnClickListener(this);
		// Ids are stored wrapped as "#id#", so contains matches whole ids only: with "#12#"
		// stored, id 1 looks for "#1#" and does not match.
		if (prefs.getString("wrong_count_id", "").contains("#" + questionId + "#")) {
			findViewById(R.id.iv_wrong_count).setBackgroundResource(R.drawable.question_buttom_error_bg);
		} else {
			findViewById(R.id.iv_wrong_count).setBackgroundResource(R.drawable.question_buttom_error_gray);
			// Only the unmarked state gets a listener; when already marked, the filled icon shows
			// and taps do nothing here.
			findViewById(R.id.ll_wrong_count).setOnClickListener(this);
		}
		if (prefs.getString("right_count_id", "").contains("#" + questionId + "#")) {
			findViewById(R.id.iv_right_count).setBackgroundResource(R.drawable.question_buttom_heart);
		} else {
			findViewById(R.id.iv_right_count).setBackgroundResource(R.drawable.question_buttom_heart_gray);
			findViewById(R.id.ll_right_count).setOnClickListener(this);
		}

		// Runs on every onCreate, so recreating the activity posts another view count.
		postCount("view_count");
		answerImage.setOnClickListener(new AnswerImageClickListener(this));

	}
}
