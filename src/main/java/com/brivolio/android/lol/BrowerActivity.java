/*
 * Shows a web page in a WebView, loading the url extra once in onCreate. The live extra picks the
 * live layout when true and the default layout otherwise. A progress bar tracks loading and hides
 * at 100. The back key steps back through WebView history before it closes the activity.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * 内置浏览器：显示 url（论坛页、直播页），live 为 true 时用直播页布局
 */
public class BrowerActivity extends Activity {
	private WebView webView;
	private ProgressBar pb;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Both layouts must contain activity_back, pb and web_view, because the lookups below
		// expect all three.
		setContentView(getIntent().getBooleanExtra("live", false) ? R.layout.activity_web_live : R.layout.activity_brower);

		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		pb = (ProgressBar) findViewById(R.id.pb);
		pb.setMax(100);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		// 链接在本页中打开
		webView.setWebViewClient(new WebViewClient());
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				super.onProgressChanged(view, newProgress);
				pb.setProgress(newProgress);
				// Progress runs from 0 to 100. At exactly 100 the bar hides, and any lower value
				// shows it again for the next load.
				pb.setVisibility(newProgress == 100 ? View.GONE : View.VISIBLE);
			}
		});
		webView.loadUrl(getIntent().getStringExtra("url"));
	}

	@Override
	public void onBackPressed() {
		if (webView.canGoBack()) {
			webView.goBack();
		} else
			super.onBackPressed();
	}
}
