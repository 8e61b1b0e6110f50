/*
 * Starts NoticeService on every broadcast it receives, without checking the intent's action.
 */
package com.brivolio.android.lol;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 开机启动消息接收器
 * 
 */
public class StartupReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		Intent it = new Intent(context, NoticeService.class);
		context.startService(it);
	}

}
