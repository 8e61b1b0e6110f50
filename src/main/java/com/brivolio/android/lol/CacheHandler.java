/*
 * Handles page events for JwCodeActivity_cache. PAGE_MESSAGE text is saved and shown, and
 * PAGE_LOADED first fills the card form with code1 and code2. Every event except PAGE_MESSAGE then
 * goes to OfferWallHandler.onPageEvent, whose return value replaces retryCount.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;

/**
 * 查询页面的事件：加载完成填表，出错重试，页面消息显示在text里
 */
class CacheHandler extends Handler {
	private final JwCodeActivity_cache activity;

	CacheHandler(JwCodeActivity_cache activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		// Once the activity is finishing, no views are touched and no retry state changes.
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == OfferWallWebViewClient.PAGE_MESSAGE) {
			activity.pendingMessage = (String) msg.obj;
			activity.textView.setText(activity.pendingMessage);
			return;
		}
		if (msg.what == OfferWallWebViewClient.PAGE_LOADED) {
			activity.fillCardForm(activity.code1, activity.code2);
		}
		activity.retryCount = OfferWallHandler.onPageEvent(msg, activity, activity.webView, activity.tipLayout,
				activity.retryCount);
	}
}
