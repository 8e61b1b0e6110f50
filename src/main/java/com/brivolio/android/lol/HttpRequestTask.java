/*
 * Runs one GET for a URL and hands the raw reply to a VersionCallback.
 */
package com.brivolio.android.lol;

import com.brivolio.utils.HttpUtils;

/**
 * 在工作线程里GET地址，把返回内容（失败时为 no_network）交给回调
 */
class HttpRequestTask implements Runnable {
	private final String url;
	private final VersionCallback callback;

	HttpRequestTask(String url, VersionCallback callback) {
		this.url = url;
		this.callback = callback;
	}

	@Override
	public void run() {
		// The callback runs on this worker thread, not the UI thread.
		callback.onResult(HttpUtils.get(url));
	}
}
