package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.brivolio.utils.HttpUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻详情：按 id 载入新闻，点击跟帖数打开跟帖列表
 */
public class NewsDetailActivity extends Activity implements View.OnClickListener {
	int newsId;
	TextView contentText;
	TextView commentCountView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_detail);
		newsId = getIntent().getIntExtra("id", 0);
		((TextView) findViewById(R.id.news_title)).setText(getIntent().getStringExtra("title"));
		contentText = (TextView) findViewById(R.id.news_content);
		commentCountView = (TextView) findViewById(R.id.news_comment_count);
		commentCountView.setText(getIntent().getStringExtra("comment_count"));
		commentCountView.setOnClickListener(this);
		findViewById(R.id.gentie_back).setOnClickListener(new BackClickListener(this));
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String response = HttpUtils.get("http://ask.example/newsDetail/?id=" + newsId);
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						try {
							JSONObject news = new JSONObject(response).getJSONObject("result");
							contentText.setText(news.optString("content"));
							commentCountView.setText(news.optString("comment_count"));
						} catch (JSONException e) {
							contentText.setText(R.string.network_timeout);
						}
					}
				});
			}
		}).start();
	}

	@Override
	public void onClick(View v) {
		startActivity(new Intent(this, GentieListActivity.class).putExtra("id", newsId));
	}
}
