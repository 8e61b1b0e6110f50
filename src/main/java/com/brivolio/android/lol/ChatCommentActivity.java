/*
 * Lists comments page by page and posts new ones typed into an edit field. Loading and sending run
 * on worker threads and report back through CommentHandler. That handler shares the comments list,
 * paging counters, footer and adapter with the runnables and the scroll listener. Page views are
 * reported to Baidu Mobile Stats on resume and pause.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ListView;

import com.baidu.mobstat.StatService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ChatCommentActivity extends Activity {
	EditText commentEdit = null;
	int pageSize = 20;
	int pageNum = 1;
	boolean hasMore = true;
	ListView commentList;
	List<Map<String, String>> comments = new ArrayList();
	CommentAdapter commentAdapter;

	@SuppressLint({ "HandlerLeak" })
	Handler handler = new CommentHandler(this);
	View footerView;

	final void send(String comment) {
		new Thread(new CommentSendRunnable(this, comment)).start();
	}

	public void loadComments(int pageNum) {
		new Thread(new CommentLoadRunnable(this, pageNum)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_gentie);
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		this.footerView = getLayoutInflater().inflate(R.layout.footer, null);
		this.findViewById(R.id.gentie_back).setOnClickListener(
				new CommentBackListener(this));
		this.commentList = ((ListView) this
				.findViewById(R.id.news_gentie_listView1));
		this.commentAdapter = new CommentAdapter(this);
		// On older Android a footer must be added before setAdapter. Adding it and removing it
		// right away lets the footer be attached again later while paging.
		this.commentList.addFooterView(this.footerView);
		this.commentList.setAdapter(this.commentAdapter);
		this.commentList.removeFooterView(this.footerView);
		this.commentList.setOnScrollListener(new CommentScrollListener(this));
		loadComments(this.pageNum);
		this.commentEdit = ((EditText) this.findViewById(R.id.pinglun_edit));
		this.commentEdit
				.setOnEditorActionListener(new CommentEditorActionListener(this));
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "跟帖");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "跟帖");
	}
}
