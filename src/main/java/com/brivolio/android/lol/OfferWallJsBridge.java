package com.brivolio.android.lol;

import android.os.Handler;
import android.webkit.JavascriptInterface;

/**
 * 页面里以mgd调用，在JS线程里运行，消息交给handler显示
 */
class OfferWallJsBridge {
	private final Handler handler;

	OfferWallJsBridge(JwCodeActivity activity) {
		this(activity.handler);
	}

	OfferWallJsBridge(Handler handler) {
		this.handler = handler;
	}

	@JavascriptInterface
	public void showMessage(String message) {
		handler.obtainMessage(OfferWallWebViewClient.PAGE_MESSAGE, message).sendToTarget();
	}
}
