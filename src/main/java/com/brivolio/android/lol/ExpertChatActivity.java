/*
 * Runs a chat screen with one expert, picked by the mid passed in the Intent. Typed or spoken
 * questions are appended to the shared messages list, shown through ChatAdapter and sent on
 * background threads. Answers are fetched on other threads, turned into messages by parseAnswer
 * and saved through AnswerLoader. Worker tasks and listeners are built with this activity and
 * reach back into its package-private fields, and several steps signal the handler with numeric
 * codes. onCreate binds views, preferences, loaders and the iFlytek recognizer and starts loading
 * history, while onResume decides from preferences whether to poll for answers.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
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
import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.bean.ChatMessage;
import com.brivolio.data.AnswerLoader;
import com.brivolio.data.VoiceHelper;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.DensityUtil;
import com.brivolio.utils.PullDownListView;
import com.brivolio.utils.RefreshListener;
import com.brivolio.utils.ToastUtil;
import com.brivolio.utils.TopListListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 专家交互
 */
public class ExpertChatActivity extends Activity {
    private static final Integer REFRESH_DELAY = 5000;
    TextView tipText;
    ImageButton voiceInnerButton;
    /**
     * Read from the "userID" preference in onCreate, so it is an empty string when none is stored;
     * it goes into the request ticket and is stamped on every outgoing and parsed message.
     */
    String userId;
    AnswerLoader answerHelper;
    LinearLayout voiceLayout;
    /**
     * onCreate sets this to false before the first onResume, so onResume's first branch depends
     * only on the chatNotes_erpert preference.
     */
    boolean firstLaunch = true;
    /**
     * Taken from the "online_status" extra; the value "0" makes the input box unfocusable and
     * stops the voice panel from opening.
     */
    String onlineStatus;
    private String nickName;
    ImageButton voiceOuterButton;
    String inputText;
    ChatAdapter chatAdapter;
    ListView chatListView;
    TextView voiceUpText;
    TextView voiceDownText;
    ImageButton stopButton;
    ImageButton recordButton;
    /**
     * Set to true in onCreate and onResume and to false in onPause.
     */
    private Boolean isActive;
    AutoCompleteTextView messageEdit;
    SharedPreferences prefs;
    String hotQuestion;
    VoiceHelper voiceHelper;
    Integer pageNo = 1;
    Integer pageSize = 20;
    /**
     * Return code of the last startListening call; 0 means the listening session started.
     */
    int listenResult = 0;
    AnswerLoader historyStore;
    LinearLayout progressLayout;
    PullDownListView pullDownListView;
    private Animation pulseAnimation;
    Animation rotateAnimation;
    private SpeechRecognizer speechRecognizer;
    private View loadingView;
    /**
     * The one list behind chatAdapter; send and createMessage both append to it, so any change
     * must be followed by a handler signal for the list to show it.
     */
    List<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * Holds only the threads started by fetchAnswer; hasRunningThreads prunes it.
     */
    private List<Thread> threads = new ArrayList<Thread>();
    /**
     * Empty when the Intent has no "mid"; it is stamped as the expert of every message and makes
     * up the per-question preference key read in onResume.
     */
    String questionMid = "";
    long lastFetchTime = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new ExpertHandler(this);

    /**
     * 监听ListView的滚动事件
     */
    private AbsListView.OnScrollListener scrollListener = new ExpertScrollListener(this);

    /**
     * 监听用户触摸ListView
     */
    private View.OnTouchListener touchListener = new ExpertTouchListener(this);

    /**
     * 监听pulldown list view
     */
    private RefreshListener refreshListener = new ExpertRefreshListener(this);

    private TopListListener topListener = new ExpertTopListener(this);

    // 语音听写初始化监听器
    private InitListener initListener = new ExpertInitListener(this);

    // 语音听写监听器
    private RecognizerListener recognizerListener = new ExpertRecognizerListener(this);

    /**
     * Builds a message from its parts, tags it with the current questionMid, appends it to
     * messages and then persists it through answerHelper. The number returned by save, turned into
     * a string, becomes the message id, so the id is set only after the message is already in the
     * list.
     */
    final ChatMessage createMessage(String sendType, String content, String imageContent,
            String addtime, String user, String mid, String portrait, String nickName,
            List<AnswerLink> list, List<AnswerVideo> videos) {
        ChatMessage ans = new ChatMessage();
        ans.setMid(mid);
        ans.setContent(content);
        ans.setImages(imageContent);
        ans.setUserId(user);
        ans.setTime(addtime);
        ans.setType(sendType);
        ans.setPortrait(portrait);
        ans.setNickName(nickName);
        ans.setExpert(questionMid);
        ans.setLinks(list);
        ans.setVideos(videos);
        messages.add(ans);//添加到ChatActivity的messages中
        ans.setId(answerHelper.save(ans)+"");
        return ans;
    }
    /**
     * Reads the "result" object of a server reply and builds an answer from its text fields, video
     * list and link list. A missing "result", "answer_videos" or "answer_links" throws before
     * createMessage runs, and the exception is caught, so the caller then gets a blank message
     * that was never added to messages or saved.
     */
    ChatMessage parseAnswer(JSONObject data) {
        ChatMessage ans = new ChatMessage();
        try {
            JSONObject contentObj = data.getJSONObject("result");
            String content = contentObj.optString("answer", "");
            String answerImages = contentObj.optString("answer_images", "");
            String mid = contentObj.optString("mid", "");
            String portrait = contentObj.optString("portrait", "");
            String nickName = contentObj.optString("nick_name", "");

            // getJSONArray throws when the key is absent, while the text fields above fall back to
            // "" through optString.
            JSONArray videoList = contentObj.getJSONArray("answer_videos");
            List<AnswerLink> list=new ArrayList<AnswerLink>();
            List<AnswerVideo> videos=new ArrayList<AnswerVideo>();
            if(videoList.length()>0){
                for(int l=0;l<videoList.length();l++){
                    AnswerVideo video=new AnswerVideo();
                    JSONObject obj=(JSONObject) videoList.get(l);
                    video.setTitle(obj.getString("title"));
                    video.setAddress(obj.getString("addr"));
                    videos.add(video);
                }
            }

            JSONArray linkList = contentObj.getJSONArray("answer_links");
            int len = linkList.length();
            if (len > 0) {
                for (int i = 0; i < len; i++) {
                    AnswerLink link = new AnswerLink();

                    JSONObject object = (JSONObject) linkList.get(i);
                    link.setTitle(object.getString("title"));
                    link.setLink(object.getString("link"));
                    list.add(link);
                }

            }
            // The answer time is the device's local time when it is parsed, not a time sent by the
            // server.
            String addTime = formatTime(new Date());

            // Type "1" marks an answer; messages the user types are created with type "0" in send.
            ans = createMessage("1", content, answerImages, addTime, userId, mid, portrait, nickName,list,videos);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ans;
    }

    /**
     * 从服务端获取相应答案
     */
    private void fetchAnswer(Boolean hidden) {
        // A fixed prefix, the user id and a fixed suffix are concatenated and passed to
        // DensityUtil.sign, and the result is handed to FetchAnswerTask as the ticket.
        String userTicket = DensityUtil.sign("lolvideo" + userId + "API_SALT_PLACEHOLDER");
        Thread task = new Thread(new FetchAnswerTask(this, hidden, userTicket));
        task.start();
        // Tracking the thread lets onResume skip a new fetch while this one is still alive.
        threads.add(task);
    }

    private void fetchHotQuestions() {
        new Thread(new FetchHotQuestionsTask(this)).start();
    }

    private void initListView() {
        loadingView = getLayoutInflater().inflate(R.layout.loading_view, null);
        chatListView.setAdapter(chatAdapter);
        chatListView.setOnScrollListener(scrollListener);
        // In normal transcript mode the list jumps to the bottom on new data only when its last
        // row is already on screen.
        chatListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_NORMAL); // 有新消息时就像响应listview滚动到底部 
        chatListView.setOnTouchListener(touchListener);
        chatListView.setKeepScreenOn(true); // 屏幕保持点亮

        // 滚动到底部
        chatListView.post(new ScrollToBottomTask(this));
        // A long press on a chat row asks this activity for a context menu.
        registerForContextMenu(chatListView);

        pullDownListView = (PullDownListView) findViewById(R.id.chatting_pull_down_view);
        pullDownListView.setTopViewInitialize(true);
        pullDownListView.setIsCloseTopAllowRefersh(false);
        pullDownListView.setHasbottomViewWithoutscroll(false);
        pullDownListView.setOnRefreshAdapterDataListener(refreshListener);
        pullDownListView.setOnListViewTopListener(topListener);
    }

    final void loadHistory() {
        new Thread(new LoadHistoryTask(this)).start();
    }

    private void findViews() {
        messageEdit = ((AutoCompleteTextView) findViewById(R.id.message_chat_edt));
        chatListView = ((ListView) findViewById(R.id.lv_message_chat_listview));

        //声音相关
        voiceLayout = ((LinearLayout) findViewById(R.id.ll_voice));
        voiceOuterButton = ((ImageButton) findViewById(R.id.ib_chat_voice_outer));
        voiceInnerButton = ((ImageButton) findViewById(R.id.ib_chat_voice_inner));
        voiceUpText = ((TextView) findViewById(R.id.tv_voice_up));
        voiceDownText = ((TextView) findViewById(R.id.tv_voice_down));
        stopButton = ((ImageButton) findViewById(R.id.ib2));
        recordButton = ((ImageButton) findViewById(R.id.ib1));
        progressLayout = ((LinearLayout) findViewById(R.id.ll_progress));

        tipText = ((TextView) findViewById(R.id.chat_tip));
    }

    /**
     * 初始化一些动画
     */
    private void initAnimations() {
        // A linear interpolator keeps the rotation at a constant speed instead of easing in and
        // out.
        rotateAnimation = AnimationUtils.loadAnimation(this, R.anim.rotate);
        LinearInterpolator lin = new LinearInterpolator();
        rotateAnimation.setInterpolator(lin);

        // Grows and shrinks the view between 90% and 110% of its size around its own center.
        pulseAnimation = new ScaleAnimation((float) 0.9, (float) 1.1, (float) 0.9, (float) 1.1,
                Animation.RELATIVE_TO_SELF, (float) 0.5, Animation.RELATIVE_TO_SELF, (float) 0.5);
        pulseAnimation.setDuration(2000);
        // 30 repeats mean 31 runs of 2000 ms each, so the pulse lasts about 62 seconds unless
        // stopped.
        pulseAnimation.setRepeatCount(30);
    }

    /**
     * 多线程执行请求
     */
    final void refreshAnswers() {
        // Same as the fetch in onResume but with hidden set to false, and it is also tracked in
        // threads.
        fetchAnswer(false);
    }

    /**
     * 关闭声音面板或者推出页面
     */
    private void closeVoiceOrExit() {
        // Any state other than GONE counts as open, so the first back press only hides the voice
        // panel and the second one leaves the screen.
        if (voiceLayout.getVisibility() != View.GONE) {
            voiceLayout.setVisibility(View.GONE);
        } else {
            finish();
        }

    
    }

    /**
     * Marks the message as pending ("0"), signals code 2 through the activity stored in
     * AnswerState, and submits it in the background under the message's own expert mid. It returns
     * the same object at once, before the request has finished.
     */
    public ChatMessage submitMessage(ChatMessage answer) {
        answer.setStatus("0");
        AnswerState.expertChatActivity.handler.sendEmptyMessage(2);
        Thread task = new Thread(new SubmitMessageTask(this, answer.getExpert(), answer));
        task.start();
        return answer;
    }

    @SuppressLint("SimpleDateFormat")
    public String formatTime(Date date) {
        // Gives two-digit month-day and 24-hour hour:minute with no year; a new formatter is made
        // per call.
        SimpleDateFormat format = new SimpleDateFormat("MM-dd HH:mm");
        return format.format(date);
    }

    @SuppressLint("SdCardPath")
    public void configureRecognizer() {
        // 语音配置对象初始化
        speechRecognizer.setParameter("domain", "iat");
        speechRecognizer.setParameter("language", "zh_cn");

        speechRecognizer.setParameter("accent", "mandarin ");
    }

    /**
     * Returns true as soon as one tracked thread is alive. Only when none are alive is the list
     * cleared, so finished threads never pile up; for example, with two threads of which one still
     * runs, the result is true and both stay in the list.
     */
    public Boolean hasRunningThreads() {
        Boolean running = false;
        for (Iterator<Thread> iterator = threads.iterator(); iterator.hasNext();) {
            Thread thread = iterator.next();
            if (thread.isAlive()) {
                running = true;
                break;
            }
        }
        if (!running) {
            threads.clear();
        }

        return running;
    }

    /**
     * A view click handler that closes the screen.
     */
    public void close(View v) {
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 不显示程序的标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        isActive = true;
        // Keeps the soft keyboard hidden when the screen opens.
        this.getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_ADJUST_UNSPECIFIED
                        | WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setContentView(R.layout.activity_chat);

        this.questionMid = TextUtils.isEmpty(getIntent().getStringExtra("mid")) ? "" : getIntent()
                .getStringExtra("mid");

        prefs = getSharedPreferences("chat", Context.MODE_PRIVATE);
        String newAnswer = prefs.getString("has_new_expert_answer", "");
        // The preference holds '#'-separated mids of questions with unread expert answers, and
        // opening this chat drops its own mid. For example "a#b#c#" with mid "b" becomes "a#c#";
        // empty parts are dropped as well.
        if (newAnswer.length() > 1) {
            String[] answerArray = newAnswer.split("#");
            String valueNew = "";

            for (String mid : answerArray) {
                if (!this.questionMid.equals(mid) && !TextUtils.isEmpty(mid)) {
                    valueNew += mid + "#";
                }
            }
            prefs.edit().putString("has_new_expert_answer", valueNew).commit();
        }

        // Both extras may be null; "0".equals tolerates null, and an empty or null nickname falls
        // back to the default title below.
        onlineStatus = getIntent().getStringExtra("online_status");
        nickName = getIntent().getStringExtra("nick_name");

        answerHelper = new AnswerLoader(this);
        historyStore = new AnswerLoader(this);
        voiceHelper = new VoiceHelper(this);

        // Other code reaches the running chat through this static reference, which onDestroy
        // clears.
        AnswerState.expertChatActivity = this;//记录当前正在运行的ChatActivity
        findViews();

        if ("0".equals(onlineStatus)) {
            messageEdit.setFocusable(false);
        }
        firstLaunch = false;
        AnswerState.listenAnswer = false;
        userId = prefs.getString("userID", "");
        SharedPreferences.Editor editor = prefs.edit();
        // Writing false here means onResume will not take its first fetch branch unless the
        // preference is set back to true.
        editor.putBoolean("chatNotes_erpert", false).commit();
        initAnimations();
        tipText.setText(TextUtils.isEmpty(nickName) ? "1006快问" : "" + nickName);
        // The adapter shares the messages list and answerHelper with this activity.
        chatAdapter = new ChatAdapter(this, messages, new ExpertChatActivity(), answerHelper);
        initListView();
        //语音相关
        speechRecognizer = SpeechRecognizer.createRecognizer(this, initListener);
        messageEdit.setOnFocusChangeListener(new ExpertFocusListener(this));

        // A view keeps one touch listener, so this replaces the touchListener set in initListView.
        chatListView.setOnTouchListener(new ExpertListTouchListener(this));
        // The cached hot questions are fetched again when empty or older than three days
        // (259,200,000 ms).
        hotQuestion = prefs.getString("hotQuestion", "");
        // 热门问题缓存三天
        if (TextUtils.isEmpty(hotQuestion)
                || ((new Date().getTime() - prefs.getLong("hotQuestion_time", 0)) > 60 * 60 * 24 * 3 * 1000L)) {
            fetchHotQuestions();
            // The timestamp is written when the request starts, so a non-empty cache is not
            // refetched for three days whatever the outcome.
            editor.putLong("hotQuestion_time", new Date().getTime()).commit();
        }

        // Cached questions are joined with "##"; an empty cache splits into one empty entry. A
        // fetch started above does not change this list for the current launch.
        String[] list = hotQuestion.split("##");
        HotQuestionAdapter adapter = new HotQuestionAdapter(this, list);
        
        messageEdit.setAdapter(adapter);
        messageEdit.setOnClickListener(new ExpertClickListener(this));

        // History loads last, after the adapter and list view exist.
        loadHistory();

    }

    @Override
    protected void onDestroy() {
        // Dropping the adapter reference before super.onDestroy lets it be collected with the
        // screen.
        chatAdapter = null;
        super.onDestroy();
        // Clearing the mid and the static activity reference tells other code that no expert chat
        // is open.
        AnswerState.currentMid = "";
        AnswerState.expertChatActivity = null;
        // 退出时释放连接
        speechRecognizer.cancel();
        // The recognizer is cancelled first so any session in progress stops before it is
        // released.
        speechRecognizer.destroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean consumed = false;
        // Back is always consumed here and handled by closeVoiceOrExit.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            closeVoiceOrExit();
            consumed = true;
        } else {
            consumed = super.onKeyDown(keyCode, event);
        }
        return consumed;
    }

    @Override
    protected void onPause() {
        super.onPause();
        isActive = false;
        // isstopNote is false while the screen is paused and true while it is shown, as set at the
        // end of onResume.
        prefs.edit().putBoolean("isstopNote", false).commit();
        AnswerState.listenAnswer = false; // 进入听笔记模式
        ToastUtil.cancel();
    }

    @Override
    protected void onResume() {
        super.onResume();

        isActive = true;
        // Defaults to true when the preference is missing, but onCreate writes false, so this
        // branch runs only after something sets it back to true.
        boolean show = prefs.getBoolean("chatNotes_erpert", true);
        if (show && !firstLaunch) {
            handler.sendEmptyMessage(4);
            Log.i("ChatActivity", "answer 1");
            fetchAnswer(true);
        }
        // Per-question flag keyed by the mid; when it is false and the first branch did not run, a
        // fetch starts only if no earlier fetch thread is still alive.
        boolean getAnswer = prefs.getBoolean("isgetAnswer_" + this.questionMid, true); // 默认是获取答案
        if (!show && !getAnswer) {
            Log.i("ChatActivity", "answer 2");
            if (!hasRunningThreads()) {
                Log.i("ChatActivity", "getAnswer()");
                fetchAnswer(true);
            }
            AnswerState.listenAnswer = true; // 进入听答案模式
        }
        // Publishes the open question's mid while the screen is in front; onDestroy resets it to
        // "".
        AnswerState.currentMid = this.questionMid;
        prefs.edit().putBoolean("isstopNote", true).commit();
    }

    /**
     * 按住说话
     */
    public void sayPrepare(View v) {
        // Toggles the voice panel unless the expert is offline ("0"), hiding the soft keyboard
        // before the panel is shown; either way the list scrolls to its end.
        if (!"0".equals(onlineStatus)) {
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            if (voiceLayout.getVisibility() == View.GONE) {
                inputManager.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                voiceLayout.setVisibility(View.VISIBLE);
            } else {
                voiceLayout.setVisibility(View.GONE);
            }
        } else {
            ToastUtil.show(this, "专家离线状态,不能发送信息哦!", Toast.LENGTH_SHORT);
        }
        chatListView.setSelection(messages.size());
    }

    public void send(View v) {
        // Builds a user message (type "0", pending status "0") and shows it right away. The list
        // is updated, the handler signalled and the input cleared before SendMessageTask posts it
        // in the background; empty input only shows a prompt.
        ChatMessage message = new ChatMessage();

        inputText = messageEdit.getText().toString();

        if (TextUtils.isEmpty(inputText)) {
            ToastUtil.show(this, "请输入内容", Toast.LENGTH_SHORT);
            return;
        } else {
            message.setMid("");
            message.setContent(inputText);
            message.setImages("");
            message.setUserId(userId);
            message.setTime(formatTime(new Date()));
            message.setType("0");
            message.setExpert(questionMid);
            message.setStatus("0");
            messages.add(message);
            handler.sendEmptyMessage(2);
            messageEdit.setText("");
            Thread task = new Thread(new SendMessageTask(this, message));
            task.start();

        }

    }

    /**
     * Shows the record and stop buttons with the pulse and disables all voice buttons while
     * dictation runs.
     */
    public void startSay(View v) {
        recordButton.setVisibility(LinearLayout.VISIBLE);
        stopButton.setVisibility(LinearLayout.VISIBLE);
        recordButton.setAnimation(pulseAnimation);
        voiceUpText.setText("");
        voiceDownText.setText("正在聆听您的问题");
        voiceOuterButton.setEnabled(false);
        voiceInnerButton.setEnabled(false);
        recordButton.setEnabled(false);
        stopButton.setEnabled(false);
        configureRecognizer();
        // A non-zero return means listening did not start, and StartListeningTask is then run on
        // the UI thread.
        listenResult = speechRecognizer.startListening(recognizerListener);
        if (listenResult != 0) {
            this.runOnUiThread(new StartListeningTask(this));
        }
    }
}
