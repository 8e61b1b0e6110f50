/*
 * Runs the question-and-answer chat screen. Typed or spoken questions become ChatMessage entries
 * in the shared messages list and are sent on worker threads. Answers are parsed from JSON, saved
 * through AnswerLoader and appended to the same list. This class and its runnables signal
 * ChatHandler with message codes, such as 2 right after a message is added and 8 carrying a friend
 * tip. The activity registers itself in AnswerState.chatActivity so other code can reach its
 * handler and messages, and clears that slot in onDestroy.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AutoCompleteTextView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.iflytek.cloud.InitListener;
import com.iflytek.cloud.RecognizerListener;
import com.iflytek.cloud.SpeechRecognizer;
import com.brivolio.data.AnswerLoader;
import com.brivolio.data.MessageEncoder;
import com.brivolio.data.NoteStore;
import com.brivolio.data.VoiceHelper;
import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerSuggestion;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.bean.ChatMessage;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.PullDownListView;
import com.brivolio.utils.RefreshListener;
import com.brivolio.utils.DensityUtil;
import com.brivolio.utils.ToastUtil;
import com.brivolio.utils.TopListListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ChatActivity extends Activity {
	PullDownListView pullDownView;
	private View loadingView;
	LinearLayout progressLayout;
	TextView tipView;
	ListView messageListView;

	SharedPreferences prefs;
	String userId;
	/**
	 * Only onCreate writes it here, setting it to false; while it is true, onResume skips the
	 * chatNotes-driven refresh.
	 */
	boolean skipResume = true;
	Integer pageNum = 1;
	Integer pageSize = 20;
	boolean firstLaunch = true;

	ChatListAdapter chatAdapter;
	AutoCompleteTextView inputEdit;
	ImageButton voiceStartButton;
	ImageButton voiceOuterButton;
	ImageButton voiceInnerButton;
	ImageButton voiceCancelButton;
	TextView voiceUpText;
	TextView voiceDownText;
	Animation rotateAnim;
	private Animation scaleAnim;

	AnswerLoader answerLoader;
	MessageEncoder messageEncoder;
	VoiceHelper voiceHelper;
	String inputText;
	NoteStore noteStore;
	private SpeechRecognizer recognizer;
	int voiceResult = 0;
	List<ChatMessage> messages = new ArrayList();
	/**
	 * Holds only the fetch threads started by getAnswer, which hasRunningThreads inspects and
	 * empties; send, resend and notes threads are not tracked.
	 */
	private List<Thread> threads = new ArrayList();

	/**
	 * Empty for the general chat, otherwise the expert's mid; it is copied into sent and answered
	 * messages and keys the isgetAnswer_ preference.
	 */
	String friendMid = "";
	LinearLayout voiceLayout;
	private Boolean active;
	long lastTime = 0L;
	/**
	 * A ##-separated list cached in the chat preferences and grown by appendHotQuestion.
	 */
	String hotQuestions;

	@SuppressLint({ "HandlerLeak" })
	Handler handler = new ChatHandler(this);
	private static final Integer TIMEOUT_MS = 5000;
	private AbsListView.OnScrollListener scrollListener = new ChatScrollListener(
			this);

	private View.OnTouchListener touchListener = new ChatTouchListener(this);

	private RefreshListener refreshListener = new ChatRefreshListener(this);

	private TopListListener topListener = new ChatTopListener(this);

	private InitListener initListener = new ChatInitListener(this);
	private RecognizerListener recognizerListener = new ChatRecognizerListener(
			this);

	/**
	 * Builds a message without adding it to messages or saving it. Unlike addAnswer, the expert
	 * field gets the marker expert or an empty string, not the friend's mid.
	 */
	final ChatMessage buildMessage(String type, String content, String images,
			String time, String uid, String mid, String portrait,
			String nickName) {
		ChatMessage message = new ChatMessage();
		message.setMid(mid);
		message.setContent(content);
		message.setImages(images);
		message.setUserId(uid);
		message.setTime(time);
		message.setType(type);
		message.setPortrait(portrait);
		message.setNickName(nickName);
		if (TextUtils.isEmpty(this.friendMid)) {
			message.setExpert("");
		} else {
			message.setExpert("expert");
		}
		return message;
	}

	/**
	 * The message is appended to messages before it is saved, so it is briefly in the list without
	 * an id. Its id is the value returned by AnswerLoader.save, turned into a string.
	 */
	final ChatMessage addAnswer(String type, String content, String images,
			String time, String uid, String mid, String portrait,
			String nickName, List<AnswerLink> links, int exactMatch,
			List<AnswerVideo> videos, String qid,
			List<AnswerSuggestion> suggestions) {
		ChatMessage message = new ChatMessage();
		message.setMid(mid);
		message.setContent(content);
		message.setImages(images);
		message.setUserId(uid);
		message.setTime(time);
		message.setType(type);
		message.setPortrait(portrait);
		message.setNickName(nickName);
		message.setExpert(this.friendMid);
		message.setLinks(links);
		message.setExactMatch(exactMatch);
		message.setVideos(videos);
		message.setSuggestions(suggestions);
		message.setQid(qid);
		this.messages.add(message);
		message.setId("" + this.answerLoader.save(message));
		return message;
	}

	/**
	 * Requires the answer_videos, answer_links and suggest arrays to be present. A missing array
	 * or item key throws, gets printed, and returns a blank ChatMessage that was never added to
	 * messages. exact_match defaults to 1 when absent.
	 */
	ChatMessage parseAnswer(JSONObject object) {
		ChatMessage message = new ChatMessage();
		try {
			JSONObject result = object.getJSONObject("result");
			String answer = result.optString("answer", "");
			String answerImages = result.optString("answer_images", "");
			String mid = result.optString("mid", "");
			String portrait = result.optString("portrait", "");
			String nickName = result.optString("nick_name", "");
			int exactMatch = result.optInt("exact_match", 1);
			String qid = result.optString("qid", "");
			JSONArray videoArray = result.getJSONArray("answer_videos");
			List<AnswerLink> links = new ArrayList<AnswerLink>();
			List<AnswerVideo> videos = new ArrayList<AnswerVideo>();
			List<AnswerSuggestion> suggestions = new ArrayList<AnswerSuggestion>();
			if (videoArray.length() > 0) {
				for (int i = 0; i < videoArray.length(); i++) {
					AnswerVideo video = new AnswerVideo();
					JSONObject item = (JSONObject) videoArray.get(i);
					video.setTitle(item.getString("title"));
					video.setAddress(item.getString("addr"));
					videos.add(video);
				}
			}
			JSONArray linkArray = result.getJSONArray("answer_links");
			int linkCount = linkArray.length();
			if (linkCount > 0) {
				for (int i = 0; i < linkCount; i++) {
					AnswerLink link = new AnswerLink();
					JSONObject item = (JSONObject) linkArray.get(i);
					link.setTitle(item.getString("title"));
					link.setLink(item.getString("link"));
					links.add(link);
				}
			}
			JSONArray suggestArray = result.getJSONArray("suggest");
			int suggestCount = suggestArray.length();
			if (suggestCount > 0) {
				for (int i = 0; i < suggestCount; i++) {
					AnswerSuggestion suggestion = new AnswerSuggestion();
					JSONObject item = (JSONObject) suggestArray.get(i);
					suggestion.setQuestion(item.getString("question"));
					suggestion.setQid(item.getString("qid"));
					suggestions.add(suggestion);
				}
			}
			// Answers are typed 1, attributed to this user's id and stamped with the local time
			// from formatTime, not a time from the response.
			message = addAnswer("1", answer, answerImages, formatTime(new Date()),
					this.userId, mid, portrait, nickName, links, exactMatch,
					videos, qid, suggestions);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return message;
	}

	/**
	 * Static so runnables can grow the field. It concatenates, stores and returns the result in
	 * one step, and inserts no ## separator itself.
	 */
	static String appendHotQuestion(ChatActivity activity, Object value) {
		return activity.hotQuestions = activity.hotQuestions + value;
	}

	/**
	 * The signature covers the user id between a fixed prefix and salt. The thread is recorded so
	 * hasRunningThreads can tell whether a fetch is still in flight.
	 */
	final void getAnswer(Boolean refresh, int type) {
		String sign = DensityUtil.sign("lolvideo" + this.userId + "YOUR_SIGN_SALT");
		Thread thread = new Thread(new AnswerFetchRunnable(this, refresh, type,
				sign));
		thread.start();
		this.threads.add(thread);
	}

	private void loadHotQuestions() {
		new Thread(new HotQuestionRunnable(this)).start();
	}

	private void initListView() {
		this.loadingView = getLayoutInflater().inflate(R.layout.loading_view,
				null);
		this.messageListView.setAdapter(this.chatAdapter);
		this.messageListView.setOnScrollListener(this.scrollListener);
		// Normal transcript mode scrolls to new rows only when the list is already showing its
		// last item.
		this.messageListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL);
		this.messageListView.setOnTouchListener(this.touchListener);
		this.messageListView.setKeepScreenOn(true);
		this.messageListView.post(new ListSelectRunnable(this));
		registerForContextMenu(this.messageListView);
		this.pullDownView = (PullDownListView) findViewById(R.id.chatting_pull_down_view);
		this.pullDownView.setTopViewInitialize(true);
		this.pullDownView.setIsCloseTopAllowRefersh(false);
		this.pullDownView.setHasbottomViewWithoutscroll(false);
		this.pullDownView.setOnRefreshAdapterDataListener(this.refreshListener);
		this.pullDownView.setOnListViewTopListener(this.topListener);
	}

	final void loadNotes() {
		new Thread(new NotesLoadRunnable(this)).start();
	}

	private void findViews() {
		this.inputEdit = (AutoCompleteTextView) findViewById(R.id.message_chat_edt);
		this.messageListView = (ListView) findViewById(R.id.lv_message_chat_listview);
		this.voiceLayout = (LinearLayout) findViewById(R.id.ll_voice);
		this.voiceOuterButton = (ImageButton) findViewById(R.id.ib_chat_voice_outer);
		this.voiceInnerButton = (ImageButton) findViewById(R.id.ib_chat_voice_inner);
		this.voiceUpText = (TextView) findViewById(R.id.tv_voice_up);
		this.voiceDownText = (TextView) findViewById(R.id.tv_voice_down);
		this.voiceCancelButton = (ImageButton) findViewById(R.id.ib2);
		this.voiceStartButton = (ImageButton) findViewById(R.id.ib1);
		this.progressLayout = (LinearLayout) findViewById(R.id.ll_progress);
		this.tipView = (TextView) findViewById(R.id.chat_tip);
	}

	private void fetchNotes() {
		new Thread(new NotesFetchRunnable(this)).start();
	}

	private void initAnimations() {
		this.rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		LinearInterpolator interpolator = new LinearInterpolator();
		this.rotateAnim.setInterpolator(interpolator);
		// Pulses between 90% and 110% size around the centre, two seconds per cycle. With 30
		// repeats that is 31 runs, about 62 seconds.
		this.scaleAnim = new ScaleAnimation(0.9F, 1.1F, 0.9F, 1.1F,
				Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
		this.scaleAnim.setDuration(2000L);
		this.scaleAnim.setRepeatCount(30);
	}

	final void requestAnswers() {
		getAnswer(false, 1);
	}

	private void setRecognizerParams() {
		this.recognizer.setParameter("language", "zh_cn");
		this.recognizer.setParameter("vad_bos", "4000");
		this.recognizer.setParameter("vad_eos", "1000");
		this.recognizer.setParameter("asr_ptt", "1");
		this.recognizer.setParameter("engine_type", "cloud");
		this.recognizer.setParameter("text_encoding", "utf-8");
	}

	// Back closes the voice panel first, then the activity.
	private void handleBack() {
		if (this.voiceLayout.getVisibility() != View.GONE) {
			this.voiceLayout.setVisibility(View.GONE);
		} else {
			finish();
		}
	}

	/**
	 * Marks the message pending with status 0, as send does, and signals the handler through
	 * AnswerState.chatActivity. ResendRunnable then sends the captured content and returns the
	 * same object.
	 */
	public ChatMessage resend(ChatMessage message) {
		message.setStatus("0");
		AnswerState.chatActivity.handler.sendEmptyMessage(2);
		String content = message.getContent();
		new Thread(new ResendRunnable(this, content, message)).start();
		return message;
	}

	// Clears the thread list once no request thread is alive.
	public Boolean hasRunningThreads() {
		Iterator<Thread> iterator = this.threads.iterator();
		boolean running;
		// Stops at the first alive thread, so one running fetch keeps the whole list, including
		// finished threads; for example, [dead, alive] returns true and nothing is removed.
		while (true) {
			if (!iterator.hasNext()) {
				running = false;
				break;
			}
			if (iterator.next().isAlive()) {
				running = true;
				break;
			}
		}
		if (!running) {
			this.threads.clear();
		}
		return running;
	}

	@SuppressLint("SimpleDateFormat")
	public String formatTime(Date date) {
		// A new formatter per call avoids sharing a SimpleDateFormat across threads; the output
		// has no year.
		return new SimpleDateFormat("MM-dd HH:mm").format(date);
	}

	/**
	 * Reads the id from the registered activity's messages and passes id and position to
	 * MessageUpdateRunnable. An out-of-range position throws before any thread starts.
	 */
	public void updateMessage(int position) {
		String id = AnswerState.chatActivity.messages.get(position).getId();
		new Thread(new MessageUpdateRunnable(this, id, position)).start();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// Registered before anything else is set up, so runnables and other screens can reach this
		// instance through AnswerState from here on.
		AnswerState.chatActivity = this;
		this.active = true;
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		setContentView(R.layout.activity_chat);
		// A missing or empty mid is normalised to an empty string, keeping the isgetAnswer_ key
		// and the expert checks consistent.
		this.friendMid = TextUtils.isEmpty(getIntent().getStringExtra("mid")) ? ""
				: getIntent().getStringExtra("mid");
		this.answerLoader = new AnswerLoader(this);
		this.voiceHelper = new VoiceHelper(this);
		this.messageEncoder = new MessageEncoder(this);
		this.noteStore = new NoteStore(this);
		findViews();
		this.skipResume = false;
		AnswerState.waitingAnswer = false;
		findViewById(R.id.chat_back_expert).setOnClickListener(
				new ChatBackListener(this));
		this.prefs = getSharedPreferences("chat", MODE_PRIVATE);
		this.userId = this.prefs.getString("userID", "");
		// Written before the first onResume reads it, so the launching intent's flag decides
		// between the immediate refresh and the pending-answer path.
		this.prefs.edit().putBoolean("chatNotes", getIntent().getBooleanExtra("flag", false)).commit();
		initAnimations();
		this.chatAdapter = new ChatListAdapter(this, this.messages,
				new ChatActivity(), this.answerLoader);
		initListView();
		this.recognizer = SpeechRecognizer.createRecognizer(this,
				this.initListener);
		this.inputEdit.setOnFocusChangeListener(new InputFocusListener(this));
		this.messageListView.setOnTouchListener(new ListTouchListener(this));
		// Uses NotesFetchRunnable until the isGetNote preference is true and NotesLoadRunnable
		// after that; this class never sets the flag.
		if (!this.prefs.getBoolean("isGetNote", false)) {
			fetchNotes();
		} else {
			loadNotes();
		}
		this.inputEdit.setOnClickListener(new InputClickListener(this));
		String friendTip = getIntent().getStringExtra("friendTip");
		// A friend tip reaches the handler as what 8 with the tip text as obj; onNewIntent does
		// the same for tips that arrive while the activity exists.
		if (!TextUtils.isEmpty(friendTip)) {
			Message msg = Message.obtain();
			msg.what = 8;
			msg.obj = friendTip;
			this.handler.sendMessage(msg);
		}
		this.hotQuestions = this.prefs.getString("hotQuestion", "");
		// Hot questions are refreshed when missing or older than three days.
		if (TextUtils.isEmpty(this.hotQuestions)
				|| new Date().getTime()
						- this.prefs.getLong("hotQuestion_time", 0L) > 259200000L) {
			loadHotQuestions();
		}
		// The adapter is built from the cached string read above, not from the background load. An
		// empty cache splits into a single empty entry.
		String[] questions = this.hotQuestions.split("##");
		HotQuestionAdapter questionAdapter = new HotQuestionAdapter(this,
				questions);
		this.inputEdit.setAdapter(questionAdapter);
	}

	@Override
	protected void onDestroy() {
		this.chatAdapter = null;
		super.onDestroy();
		AnswerState.chatActivity = null;
		this.recognizer.cancel();
		this.recognizer.destroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled;
		// Back is always consumed here, so the activity finishes only through handleBack once the
		// voice panel is hidden.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handleBack();
			handled = true;
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		String friendTip = intent.getStringExtra("friendTip");
		if (!TextUtils.isEmpty(friendTip)) {
			Message msg = Message.obtain();
			msg.what = 8;
			msg.obj = friendTip;
			this.handler.sendMessage(msg);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Marks the chat hidden and inactive, clears isstopNote, and broadcasts
		// android.CHAT_RECEIVER with a from extra. It then cancels any speech recognition in
		// progress.
		this.active = false;
		AnswerState.chatHidden = 1;
		this.prefs.edit().putBoolean("isstopNote", false).commit();
		Intent intent = new Intent();
		intent.setAction("android.CHAT_RECEIVER");
		intent.putExtra("from", "chatactivity_receiver");
		sendBroadcast(intent);
		AnswerState.waitingAnswer = false;
		ToastUtil.cancel();
		this.recognizer.cancel();
	}

	@Override
	protected void onResume() {
		super.onResume();
		this.active = true;
		AnswerState.chatHidden = 0;
		// When chatNotes is set and skipResume is false, every resume signals 4 and refreshes.
		// When chatNotes is false, a refresh starts only if this friend's isgetAnswer_ flag is
		// false and no tracked fetch is alive; waitingAnswer is raised even if a fetch is already
		// running.
		boolean chatNotes = this.prefs.getBoolean("chatNotes", true);
		if (chatNotes && !this.skipResume) {
			this.handler.sendEmptyMessage(4);
			Log.i("ChatActivity", "answer 1");
			getAnswer(true, 0);
		}
		boolean gotAnswer = this.prefs.getBoolean("isgetAnswer_"
				+ this.friendMid, true);
		if (!chatNotes && !gotAnswer) {
			Log.i("ChatActivity", "answer 2");
			if (!hasRunningThreads()) {
				Log.i("ChatActivity", "getAnswer()");
				getAnswer(true, 0);
			}
			AnswerState.waitingAnswer = true;
		}
		// Set on resume and cleared on pause, so isstopNote is true while the screen is in front.
		this.prefs.edit().putBoolean("isstopNote", true).commit();
	}

	public void sayPrepare(View view) {
		InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Toggles the voice panel, hiding the soft keyboard first when opening it; either way the
		// list is moved toward its last message.
		if (this.voiceLayout.getVisibility() == View.GONE) {
			inputManager.hideSoftInputFromWindow(getCurrentFocus()
					.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			this.voiceLayout.setVisibility(View.VISIBLE);
		} else {
			this.voiceLayout.setVisibility(View.GONE);
		}
		this.messageListView.setSelection(this.messages.size());
	}

	public void send(View view) {
		ChatMessage message = new ChatMessage();
		this.inputText = this.inputEdit.getText().toString();
		// Empty input only shows a toast. Otherwise the message is queued with type 0 and status
		// 0, the handler gets 2, the box is cleared and SendRunnable sends it on a worker thread.
		if (TextUtils.isEmpty(this.inputText)) {
			ToastUtil.show(this, "\u8bf7\u8f93\u5165\u5185\u5bb9", Toast.LENGTH_SHORT);
		} else {
			message.setMid("");
			message.setContent(this.inputText);
			message.setImages("");
			message.setUserId(this.userId);
			message.setTime(formatTime(new Date()));
			message.setType("0");
			message.setExpert(this.friendMid);
			message.setStatus("0");
			this.messages.add(message);
			this.handler.sendEmptyMessage(2);
			this.inputEdit.setText("");
			new Thread(new SendRunnable(this, message)).start();
		}
	}

	/**
	 * Shows the listening state and disables all four voice buttons. Recognition then starts with
	 * freshly set parameters, and its results arrive through ChatRecognizerListener. A non-zero
	 * start code is only reported with a toast.
	 */
	public void startSay(View view) {
		this.voiceStartButton.setVisibility(View.VISIBLE);
		this.voiceCancelButton.setVisibility(View.VISIBLE);
		this.voiceStartButton.setAnimation(this.scaleAnim);
		this.voiceUpText.setText("");
		this.voiceDownText
				.setText("\u6b63\u5728\u8046\u542c\u60a8\u7684\u95ee\u9898");
		this.voiceOuterButton.setEnabled(false);
		this.voiceInnerButton.setEnabled(false);
		this.voiceStartButton.setEnabled(false);
		this.voiceCancelButton.setEnabled(false);
		setRecognizerParams();
		this.voiceResult = this.recognizer
				.startListening(this.recognizerListener);
		if (this.voiceResult != 0) {
			Toast.makeText(this,
					"\u8bc6\u522b\u5931\u8d25,\u8bf7\u91cd\u65b0\u8f93\u5165",
					Toast.LENGTH_SHORT).show();
		}
	}
}
