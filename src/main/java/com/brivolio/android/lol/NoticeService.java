/*
 * Polls a push endpoint every ten minutes while the service lives, and posts a notification when
 * the server reports an id newer than the last one stored. onCreate schedules pollTask on
 * objHandler. pollTask reschedules itself and, when push_setting is on (it defaults to true), runs
 * getNoti on a new thread, which parses the reply and calls addNotificaction. onDestroy removes
 * the pending pollTask.
 */
package com.brivolio.android.lol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.widget.RemoteViews;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class NoticeService extends Service {
	private IBinder				binder	= new LocalBinder();
	/**
	 * 1000 * 60 * 10 = 600,000 ms, which is ten minutes between polls.
	 */
	private static final Integer	interval	= 1000 * 60 * 10;

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}

	public class LocalBinder extends Binder {
		NoticeService getService() {
			return NoticeService.this;
		}
	}

	@Override
	public void onCreate() {
		// The first poll comes one full interval after creation, not at start.
		objHandler.postDelayed(pollTask, interval);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		objHandler.removeCallbacks(pollTask);
	}

	private void getNoti() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(getString(R.string.push_url));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5 * 1000);
					conn.setRequestMethod("GET");
					if (conn.getResponseCode() == 200) {
						InputStream json = conn.getInputStream();
						String res = new String(UtilTools.read(json));
						JSONObject jsonObj = new JSONObject(res);
						if (jsonObj.getInt("error_code") == 0) {
							// result is read as a string and parsed again as an object holding id,
							// title and content.
							JSONObject conObj = new JSONObject(jsonObj.getString("result"));
							int notiId = conObj.getInt("id");
							String notiTitle = conObj.getString("title");
							String notiContent = conObj.getString("content");
							int lastNotiId = getSharedPreferences("lastNoti", Context.MODE_PRIVATE).getInt("lastPushiId", 0);
							// Only increasing ids notify: with 5 stored, id 7 shows and stores 7,
							// while a repeated 7 is skipped. The stored value defaults to 0.
							if (notiId > lastNotiId) {
								addNotificaction(notiTitle, notiContent);
								getSharedPreferences("lastNoti", Context.MODE_PRIVATE).edit().putInt("lastPushiId", notiId).commit();
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private Handler				objHandler	= new Handler();
	private Runnable				pollTask		= new Runnable() {
		@Override
		public void run() {
			// The task reschedules itself before checking the setting, so polling continues while
			// push is off and resumes fetching once it is turned back on.
			objHandler.postDelayed(pollTask, interval);
			if (getSharedPreferences("setting", Context.MODE_PRIVATE).getBoolean("push_setting", true)) {
				getNoti();
			}
		}
	};

	private void addNotificaction(String title, String content) {
		@SuppressWarnings("deprecation")
		NotificationManager manager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = title;
		notification.defaults = Notification.DEFAULT_SOUND;
		notification.audioStreamType = Notification.STREAM_DEFAULT;
		RemoteViews remoteView = new RemoteViews(getPackageName(), R.layout.inflate_notification);
		remoteView.setTextViewText(R.id.title, title);
		remoteView.setTextViewText(R.id.title_info, content);
		notification.contentView = remoteView;
		// Tapping the notification opens MainActivity.
		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), PendingIntent.FLAG_ONE_SHOT);
		notification.contentIntent = pendingIntent;
		// The fixed notification id means a newer notice replaces the one still showing.
		manager.notify(R.drawable.ic_launcher, notification);
	}
}
