package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.Toast;

/**
 * 查询页面的事件：加载完成填表，出错重试，页面消息提示
 */
class OfferWallHandler extends Handler {
	static final int MAX_RETRY = 3;

	private final JwCodeActivity activity;

	OfferWallHandler(JwCodeActivity activity) {
		this.activity = activity;
	}

	@Override
	public void handleMessage(Message msg) {
		if (activity.isFinishing()) {
			return;
		}
		if (msg.what == OfferWallWebViewClient.PAGE_MESSAGE) {
			activity.pendingMessage = (String) msg.obj;
			Toast.makeText(activity, activity.pendingMessage, Toast.LENGTH_LONG).show();
			return;
		}
		if (msg.what == OfferWallWebViewClient.PAGE_LOADED) {
			activity.fillCardForm(activity.code1, activity.code2);
		}
		activity.retryCount = onPageEvent(msg, activity, activity.webView, activity.tipLayout, activity.retryCount);
	}

	/**
	 * 两个查询页面共用：加载完成后显示页面，出错时重新加载，超过次数后提示
	 *
	 * @return 新的重试次数
	 */
	static int onPageEvent(Message msg, Activity activity, WebView webView, View tipLayout, int retryCount) {
		if (msg.what == OfferWallWebViewClient.PAGE_LOADED) {
			webView.setVisibility(View.VISIBLE);
			tipLayout.setVisibility(View.GONE);
		} else if (retryCount < MAX_RETRY) {
			webView.loadUrl((String) msg.obj);
			return retryCount + 1;
		} else {
			Toast.makeText(activity, R.string.network_timeout, Toast.LENGTH_SHORT).show();
		}
		return retryCount;
	}
}
