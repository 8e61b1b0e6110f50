/*
 * Shows a download introduction page whose content depends on the "from" extra. "syx" and "pptv"
 * put in fixed texts, an image and a download click handler, while any other value shows the
 * download layout and fetches version data on a background thread with a VersionCallback. onResume
 * and onPause bracket the page for StatService under one page name.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;

/**
 *  下载介绍页面
 */
public class SearhHeroActivity extends Activity {
	String source;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_hero);
		findViewById(R.id.activity_search_back).setOnClickListener(new BackClickListener(this));
		TextView info = (TextView) this.findViewById(R.id.down_info);
		TextView name = (TextView) this.findViewById(R.id.lol_name);
		TextView title = (TextView) this.findViewById(R.id.down_title);
		LinearLayout downloadLayout = (LinearLayout) this.findViewById(R.id.down_lol_layout);
		ImageView img = (ImageView) this.findViewById(R.id.down_syx_img);
		TextView backText = (TextView) this.findViewById(R.id.activity_search_back);
		// getStringExtra returns null when "from" is missing, so the launching Intent must set it
		// before equals can be called.
		if (this.getIntent().getStringExtra("from").equals("syx")) {
			info.setText(this.getString(R.string.lol_syx_info));
			name.setText(this.getString(R.string.syx_name));
			title.setText(this.getString(R.string.syx_download));
			backText.setText("首页");

			// Both fixed branches hide the download layout and show the image, with sh_down as the
			// download trigger.
			downloadLayout.setVisibility(View.GONE);
			img.setVisibility(View.VISIBLE);
			this.findViewById(R.id.sh_down).setOnClickListener(new SyxDownloadListener(this));
		} else if (this.getIntent().getStringExtra("from").equals("pptv")) {
			info.setText(this.getString(R.string.lol_pptv_info));
			title.setText(this.getString(R.string.pptv_download));
			backText.setText("直播");
			downloadLayout.setVisibility(View.GONE);
			img.setImageResource(R.drawable.pptv_img);
			img.setVisibility(View.VISIBLE);
			this.findViewById(R.id.sh_down).setOnClickListener(new PptvDownloadListener(this));
		} else {
			downloadLayout.setVisibility(View.VISIBLE);
			img.setVisibility(View.GONE);
			// The request runs on its own thread; VersionCallback is built with this activity.
			new Thread(new HttpRequestTask("http://api.example/version/loldata/?channel=3", new VersionCallback(this))).start();
		}
	}
	@Override
	public void onPause() {
		super.onPause();
		// Must use the same page name as onResume so StatService pairs the start and end.
		StatService.onPageEnd(this, "下载介绍");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "下载介绍");
	}
}
