package com.brivolio.android.lol;

import android.graphics.Bitmap;
import android.os.Handler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 查询页面加载完成后通知handler填表，加载出错时通知handler重试
 */
class OfferWallWebViewClient extends WebViewClient {
	static final int PAGE_LOADED = 0;
	static final int LOAD_ERROR = 1;
	static final int PAGE_MESSAGE = 2;

	private final Handler handler;
	private boolean failed;

	OfferWallWebViewClient(JwCodeActivity activity) {
		this(activity.handler);
	}

	OfferWallWebViewClient(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		failed = false;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		if (!failed) {
			handler.sendEmptyMessage(PAGE_LOADED);
		}
	}

	@Override
	@SuppressWarnings("deprecation")
	public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
		failed = true;
		handler.obtainMessage(LOAD_ERROR, failingUrl).sendToTarget();
	}
}
