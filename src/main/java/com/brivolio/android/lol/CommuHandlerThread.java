/*
 * Runs CommuHandler.sendRequest on the thread executing it and sends the handler a message with
 * what 1, carrying the body under "init", which is null on failure.
 */
package com.brivolio.android.lol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class CommuHandlerThread implements Runnable {
	private String url = null;
	private String result = null;
	private Handler handler = null;

	public CommuHandlerThread(String url, Handler handler) {
		this.url = url;
		this.handler = handler;
	}

	@Override
	public void run() {
		try {
			Message msg = new Message();
			result = CommuHandler.sendRequest(url);
			msg.what = 1;
			Bundle b = new Bundle();
			b.putString("init", result);
			msg.setData(b);
			handler.sendMessage(msg);
		} catch (Exception e) {

		}
	}
}
