package com.brivolio.android.lol;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 在工作线程里GET地址，把返回内容或失败交给回调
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
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			if (conn.getResponseCode() == 200) {
				callback.onResult(new String(UtilTools.read(conn.getInputStream())));
				return;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		callback.onResult(null);
	}
}
