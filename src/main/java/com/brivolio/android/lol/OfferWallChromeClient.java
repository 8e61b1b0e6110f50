package com.brivolio.android.lol;

import android.os.Handler;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * 查询页面用alert提示查询结果，交给handler显示
 */
class OfferWallChromeClient extends WebChromeClient {
	private final Handler handler;

	OfferWallChromeClient(JwCodeActivity activity) {
		this(activity.handler);
	}

	OfferWallChromeClient(Handler handler) {
		this.handler = handler;
	}

	@Override
	public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
		handler.obtainMessage(OfferWallWebViewClient.PAGE_MESSAGE, message).sendToTarget();
		result.confirm();
		return true;
	}
}
