/*
 * Runs in the background, polling a server for answers to the user's own chat question and to
 * expert conversations, then raising notifications and broadcasts when one arrives. onCreate
 * starts a dedicated HandlerThread and schedules two self-repeating loops on it. The slow loop
 * checks the user's own question and every pending expert mid, and the fast loop checks only the
 * expert mids. Pending expert mids are kept in the "chat" preferences under has_new_expert_answer
 * as one '#'-joined string, which requestAnswer appends to and the loops and onStartCommand read.
 * A start intent carrying an "extras" mid triggers one extra request for that mid on a separate
 * thread.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;
import android.widget.RemoteViews;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerSuggestion;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.bean.ChatMessage;
import com.brivolio.data.MessageEncoder;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.HttpUtils;

public class ChatVideoService extends Service {

	SharedPreferences prefs;
	private String userId;
	/**
	 * Period of the slow loop in milliseconds; divided by retryDelay it also caps the wait loop in
	 * onStartCommand at 60000 / 5000 = 12 rounds.
	 */
	private static final Integer answerPollDelay = 60000;
	/**
	 * Period of the fast loop, and the default wait before onStartCommand requests a pushed mid.
	 */
	final static Integer retryDelay = 5000;
	// The pollers call the server, so their handler runs on its own thread and not the main one.
	HandlerThread pollThread = new HandlerThread("ChatVideoService");
	/**
	 * Bound to pollThread's looper in onCreate, so every posted runnable runs on that thread.
	 */
	Handler handler;
	String nickName;
	String expertName;
	String expertMid;
	private Boolean isRunning = false;
	private Context context;
	/**
	 * Signs each message built by buildAnswer.
	 */
	private MessageEncoder signatureHelper;

	@Override
	public IBinder onBind(final Intent intent) {
		// Returning null means clients cannot bind; the service only runs when started.
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		prefs = getSharedPreferences("chat", Context.MODE_PRIVATE);
		userId = prefs.getString("userID", "");
		context = getApplicationContext();
		IntentFilter chatNowFilter = new IntentFilter();
		chatNowFilter.addAction("android.chat.CHAT_NOW_RECEIVER");
		// getLooper returns null until the thread is alive, so the thread must be started before
		// the handler is created.
		pollThread.start();
		handler = new Handler(pollThread.getLooper());
		// Neither loop runs at once: the first slow poll comes after 60 s and the first fast poll
		// after 5 s.
		handler.postDelayed(pollRunnable, answerPollDelay);
		handler.postDelayed(quickRunnable, retryDelay);
		signatureHelper = new MessageEncoder(context);

	}

	private Runnable pollRunnable = new Runnable() {

		public void run() {

			// An empty mid makes requestAnswer send chat_type 0, which polls the user's own
			// question.
			requestAnswer("");
			String newExpertAnswers = prefs.getString("has_new_expert_answer",
					"");
			// Strings of one character or less are skipped. For "12#34#", split drops the trailing
			// empty token and requests go out for "12" and "34".
			if (newExpertAnswers.length() > 1) {
				String[] splits = newExpertAnswers.split("#");
				for (String mid : splits) {
					requestAnswer(mid);
				}
			}
			// Reposting after the requests makes the real interval 60 s plus request time.
			// requestAnswer catches its own exceptions, so a failed request does not stop the
			// loop.
			handler.postDelayed(this, answerPollDelay);
		}

	};

	Runnable quickRunnable = new Runnable() {

		@Override
		public void run() {
			String newExpertAnswers = prefs.getString("has_new_expert_answer",
					"");
			if (newExpertAnswers.length() > 1) {
				String[] splits = newExpertAnswers.split("#");
				for (String mid : splits) {
					requestAnswer(mid);
				}
			}
			// Each mid in the preference is requested again every 5 s for as long as it stays
			// listed.
			handler.postDelayed(this, retryDelay);
		}

	};

	/**
	 * Copies the parsed fields into a new ChatMessage; the user's nickname comes from the nickName
	 * field, not the parameter of the same name.
	 */
	private ChatMessage buildAnswer(String type, String content, String images,
			String ctime, String uid, String mid, String portrait,
			String nickName, List<AnswerLink> answer_links,
			List<AnswerVideo> answer_videos,
			List<AnswerSuggestion> suggest) {
		ChatMessage newAnswer = new ChatMessage();
		newAnswer.setMid(mid);
		newAnswer.setContent(content);
		newAnswer.setImages(images);
		newAnswer.setUserId(uid);
		newAnswer.setTime(ctime);
		newAnswer.setType(type);
		newAnswer.setPortrait(portrait);
		newAnswer.setNickName(nickName);
		newAnswer.setUserNickName(this.nickName);
		newAnswer.setLinks(answer_links);
		newAnswer.setVideos(answer_videos);
		newAnswer.setSuggestions(suggest);
		// The signature is computed last, after every setter has run, so the encoder sees the
		// complete message.
		newAnswer.setSignature(signatureHelper.encode(newAnswer));
		return newAnswer;
	}

	private ChatMessage parseAnswer(JSONObject result) {
		// If the "result" object or any of the three arrays is missing, getJSONObject or
		// getJSONArray throws. The catch then returns this blank message, and its empty mid makes
		// requestAnswer ignore it.
		ChatMessage newAnswer = new ChatMessage();
		try {
			JSONObject answer = result.getJSONObject("result");
			String answerStr = answer.optString("answer", "");
			String answerImages = answer.optString("answer_images", "");
			String mid = answer.optString("mid", "");
			String portrait = answer.optString("portrait", "");
			String nickName = answer.optString("nick_name", "");
			JSONArray videos = answer.getJSONArray("answer_videos");
			JSONArray links = null;
			List<AnswerLink> answer_links = new ArrayList<AnswerLink>();
			List<AnswerVideo> answer_videos = new ArrayList<AnswerVideo>();
			List<AnswerSuggestion> answer_suggests = new ArrayList<AnswerSuggestion>();
			if (videos.length() > 0) {
				for (int n = 0; n < videos.length(); n++) {
					AnswerVideo video = new AnswerVideo();
					// An array element that is not a JSON object throws ClassCastException, which
					// ends up in the same catch.
					JSONObject jsobj = (JSONObject) videos.get(n);
					video.setTitle(jsobj.getString("title"));
					video.setAddress(jsobj.getString("addr"));
					answer_videos.add(video);
				}
			}
			links = answer.getJSONArray("answer_links");
			int len = links.length();
			if (len > 0) {
				for (int n = 0; n < len; n++) {
					AnswerLink link = new AnswerLink();
					JSONObject jsobj = (JSONObject) links.get(n);
					String title = jsobj.getString("title");
					String linkAddr = jsobj.getString("link");
					link.setTitle(title);
					link.setLink(linkAddr);
					answer_links.add(link);
				}
			}

			JSONArray suggest = answer.getJSONArray("suggest");
			int suggestCount = suggest.length();
			if (suggestCount > 0) {
				for (int n = 0; n < suggestCount; n++) {
					AnswerSuggestion suggestion = new AnswerSuggestion();
					JSONObject jsobj = (JSONObject) suggest.get(n);
					String question = jsobj.getString("question");
					String qid = jsobj.getString("qid");
					suggestion.setQuestion(question);
					suggestion.setQid(qid);
					answer_suggests.add(suggestion);
				}
			}

			// Type "1" marks a received answer. The time is the local moment of parsing, not a
			// server time, and the owner is this user's id.
			newAnswer = buildAnswer("1", answerStr, answerImages,
					formatTime(new Date()), userId, mid, portrait, nickName,
					answer_links, answer_videos, answer_suggests);

		} catch (Exception e) {
			e.printStackTrace();
		}
		return newAnswer;

	}

	/**
	 * Exact token match after splitting on '#': ("12#34#", "34") is true, ("12#34#", "3") is
	 * false, and any group of one character or less gives false.
	 */
	private Boolean hasMid(String midsGroup, String mid) {
		Boolean res = false;
		if (midsGroup.length() > 1) {
			String[] splits = midsGroup.split("#");
			int len = splits.length;
			for (int n = 0; n < len; n++) {
				if (mid.equals(splits[n])) {
					res = true;
					break;
				}
			}
		}
		return res;
	}

	/**
	 * Asks the server for an answer; an empty mid polls the user's own
	 * question, otherwise the expert answer with that mid.
	 */
	private void requestAnswer(String mid) {
		// Recomputed on every request from the current userId.
		String xcode = com.brivolio.utils.DensityUtil
				.sign("lolvideo" + userId + "XCODE_SALT_PLACEHOLDER");
		ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("user", userId));
		params.add(new BasicNameValuePair("channel", "3"));
		params.add(new BasicNameValuePair("xcode", xcode));
		params.add(new BasicNameValuePair("mid", mid));
		// The server tells the two kinds of poll apart by chat_type: "0" for the user's own
		// question, "1" for an expert conversation.
		String chatType = "0";
		if (!TextUtils.isEmpty(mid)) {
			chatType = "1";
		}
		params.add(new BasicNameValuePair("chat_type", chatType));

		String result = "";
		try {
			Log.i("ChatService", "getAnswer start");
			String url = getResources().getString(R.string.get_answer_along);
			result = HttpUtils.post(url, params);
			// Null and HttpUtils' "no_network" result skip parsing, so that poll does nothing.
			if (result != null && !result.equals("no_network")) {
				JSONObject resultObj = new JSONObject(result);
				if (resultObj.getInt("error_code") == 0) {
					if (resultObj.getInt("flag") == 1) {
						ChatMessage answer = new ChatMessage();
						JSONObject answer_result = resultObj
								.getJSONObject("result");
						// get nick_name
						String nick_name = answer_result.optString("nick_name",
								"");
						answer.setNickName(nick_name);
						String answerImages = answer_result.optString(
								"answer_images", "");
						answer.setImages(answerImages);
						String contentStr = answer_result.optString("answer",
								"");
						answer.setContent(contentStr);
						String portrait = answer_result.optString("portrait", "");
						answer.setPortrait(portrait);
						answer.setTime(formatTime(new Date()));
						answer.setType("1");
					} else {
						ChatMessage answer = parseAnswer(resultObj);
						// get mid
						if (!TextUtils.isEmpty(answer.getMid())) {
							// Own-question answer: a "red" broadcast, a notification opening
							// ChatActivity, and the chatNotes flag set for readers of the
							// preferences.
							if (TextUtils.isEmpty(mid)) {
								Intent intent = new Intent();
								intent.putExtra("flag", "red");
								intent.setAction("android.CHAT_RECEIVER");
								sendBroadcast(intent);
								showNotification("您的问题有答案啦", "您的问题已经有答案了,请赶快查看吧!",
										0, 0, "");
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("chatNotes", true);
								editor.commit();
								prefs.edit()
										.putBoolean("isgetAnswer_" + mid, true)
										.commit();
							} else {
								Boolean hasMid = false;
								String newExpertAnswers = prefs.getString(
										"has_new_expert_answer", "");
								if (newExpertAnswers.length() > 1) {
									String[] splits = newExpertAnswers
											.split("#");
									int len = splits.length;
									for (int n = 0; n < len; n++) {
										if (mid.equals(splits[n])) {
											hasMid = true;
											break;
										}
									}
								}
								// Appends only absent mids, so "12#" plus "34" becomes "12#34#"
								// while a repeated "34" adds nothing; the loops then keep polling
								// it.
								if (!hasMid || newExpertAnswers.length() == 0) {
									newExpertAnswers += mid + "#";
									prefs.edit()
											.putString(
													"has_new_expert_answer",
													newExpertAnswers).commit();
								}

								Intent intent = new Intent();
								intent.putExtra("flag", "red_expert");
								intent.putExtra("midFromService", mid);
								intent.setAction("android.CHAT_RECEIVER");
								sendBroadcast(intent);
								SharedPreferences.Editor editor = prefs.edit();
								editor.putBoolean("chatNotes_erpert", true);
								editor.commit();
								// These fields must be set before showNotification, which reads
								// them to fill the ExpertChatActivity extras.
								expertName = answer.getNickName();
								expertMid = answer.getMid();
								showNotification("1006快问", expertName
										+ "专家给你回复了,赶快去查看吧", 0, 0, "expert");
							}
						}
					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * When intentTo is "expert", tapping opens the expert chat for the stored mid and name; any
	 * other value opens ChatActivity. A soundOrVibration of 0 adds the default sound and a boolean
	 * flag extra, and other values pass contentText as friendTip.
	 */
	private void showNotification(final String tickerText,
			final String contentText, int removeEdux, int soundOrVibration,
			String intentTo) {

		NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = new Notification();
		notification.icon = R.drawable.ic_launcher;
		notification.tickerText = tickerText;
		if (soundOrVibration == 0) {
			notification.defaults = Notification.DEFAULT_SOUND;
		}
		notification.audioStreamType = Notification.STREAM_DEFAULT;

		RemoteViews contentView = new RemoteViews(getPackageName(),
				R.layout.inflate_notification);
		contentView.setTextViewText(R.id.title, tickerText);
		contentView.setTextViewText(R.id.title_info, contentText);

		notification.contentView = contentView;
		Intent notificationIntent;
		if (intentTo.equals("expert")) {
			notificationIntent = new Intent(this, ExpertChatActivity.class)
					.putExtra("mid", expertMid).putExtra("nick_name", expertName);
		} else {
			notificationIntent = new Intent(this, ChatActivity.class);
			if (soundOrVibration == 0) {
				notificationIntent.putExtra("flag", true);
			} else {
				notificationIntent.putExtra("friendTip", contentText);
			}

		}

		// FLAG_ONE_SHOT makes this PendingIntent usable only once.
		PendingIntent contentIntent = PendingIntent.getActivity(this, 0,
				notificationIntent, PendingIntent.FLAG_ONE_SHOT);
		notification.contentIntent = contentIntent;

		// Every notification uses the same id, so each new one replaces the one shown before.
		notificationManager.notify(R.drawable.ic_launcher, notification);
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(final Date date) {
		// Month, day, hours and minutes with no year, in the device's default time zone.
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * Escalates AnswerState.state in a fixed order: a call with 1 moves it from 0 to 1, and a call
	 * with 2 moves it from 1 to 2, each with its own notification. Any other value or order leaves
	 * the state as it is and shows nothing.
	 */
	public void updateAnswerState(int soundOrVibration) {
		if (soundOrVibration == 1 && AnswerState.state == 0) {
			AnswerState.state = 1;
			showNotification("亲们", "您可以重新提问尽快获得答复哦", 0, soundOrVibration, "");
		} else if (soundOrVibration == 2 && AnswerState.state == 1) {
			AnswerState.state = 2;
			showNotification("亲们", "您的问题可能被快递员弄丢了,请您在发一遍", 0,
					soundOrVibration, "");
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Quitting drops both loops' pending runs, so no poll follows the service.
		pollThread.quit();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		if (intent != null) {
			// The mid to request comes from the intent's "extras" string.
			final String pushedMid = intent.getStringExtra("extras");
			new Thread(new Runnable() {

				@Override
				public void run() {

					Integer delay = retryDelay;
					String newExpertAnswers = prefs.getString(
							"has_new_expert_answer", "");

					// A mid that is already listed is requested without delay.
					Boolean hasMid = hasMid(newExpertAnswers, pushedMid);
					Integer count = 0;
					if (!hasMid) {
						// Re-reads the preference once a second. The loop ends when the value is
						// the same as the previous reading, or after 12 changes. If a new reading
						// contains the pushed mid, the wait drops to 0.
						while (true) {
							String allExpertMids = prefs.getString(
									"has_new_expert_answer", "");
							// Example: if the stored list is unchanged at the first check, the
							// loop exits at once and the request waits the default 5 s.
							if (allExpertMids.equals(newExpertAnswers)
									|| allExpertMids == null
									|| count++ >= (answerPollDelay / retryDelay)) {
								break;
							}
							newExpertAnswers = allExpertMids;
							if (hasMid(newExpertAnswers, pushedMid)) {
								delay = 0;
								break;
							}
							try {
								Thread.sleep(1000);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
						}
					} else {
						delay = 0;
					}
					try {
						// This thread is separate from pollThread, so its request can overlap a
						// loop's request for the same mid.
						Thread.sleep(delay);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					requestAnswer(pushedMid);

				}

			}).start();

		}
		// START_STICKY lets the system restart the service with a null intent; that is why
		// onStartCommand checks for null.
		return START_STICKY;
	}

}
