/*
 * Sets up the main tab screen with four tabs, each hosting its own activity, and publishes a
 * main-looper handler in a static field. Background code sends message codes 0 to 5 to appHandler
 * to show the matching toast.
 */
package com.brivolio.android.lol;

import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.TabHost;
import android.widget.Toast;

import java.util.UUID;

/**
 * 启动页：底部标签切换各个页面。appHandler 供后台线程（如 AddCacheUtil）在主线程弹出提示。
 */
@SuppressWarnings("deprecation")
public class MainActivity extends TabActivity {

	/** 消息 0-5 对应的提示 */
	private static final int[] MESSAGES = { R.string.no_network, R.string.no_res, R.string.res_fail,
			R.string.had_add_cached, R.string.no_space_title, R.string.set_mobile_no_down };

	/**
	 * Replaced on every onCreate; it holds the application context, not the activity.
	 */
	public static Handler appHandler;

	private TabHost tabHost;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Passing the application context keeps the handler from holding this activity.
		appHandler = new AppHandler(getApplicationContext());
		// 聊天用户 id：每台设备一个，首次启动时生成
		SharedPreferences chat = getSharedPreferences("chat", Context.MODE_PRIVATE);
		// Generated only when missing, so the id stays the same across launches.
		if (TextUtils.isEmpty(chat.getString("userID", ""))) {
			chat.edit().putString("userID", UUID.randomUUID().toString()).commit();
		}
		tabHost = getTabHost();
		addTab("video", R.layout.tab_video, VideoActivity.class);
		addTab("cache", R.layout.tab_cache, CacheActivity.class);
		addTab("tool", R.layout.tab_tool, ToolActivity.class);
		addTab("my", R.layout.tab_my, MyActivity.class);
	}

	private void addTab(String tag, int indicator, Class<?> cls) {
		// The tag names the tab, the inflated layout is its indicator and the intent starts its
		// content activity.
		tabHost.addTab(tabHost.newTabSpec(tag)
				.setIndicator(LayoutInflater.from(this).inflate(indicator, null))
				.setContent(new Intent(this, cls)));
	}

	static class AppHandler extends Handler {

		private final Context context;

		AppHandler(Context context) {
			// Bound to the main looper, so messages sent from any thread are handled on the UI
			// thread.
			super(Looper.getMainLooper());
			this.context = context;
		}

		@Override
		public void handleMessage(Message msg) {
			// Out-of-range codes are ignored; e.g. 3 shows had_add_cached and 6 shows nothing.
			if (msg.what >= 0 && msg.what < MESSAGES.length) {
				Toast.makeText(context, MESSAGES[msg.what], Toast.LENGTH_SHORT).show();
			}
		}
	}
}
