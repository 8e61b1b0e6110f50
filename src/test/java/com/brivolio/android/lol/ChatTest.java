/*
 * Exercises the question-and-answer chat: the robot ChatActivity, the expert pages AnswerActivity
 * and ExpertChatActivity, the polling ChatVideoService and the image pager, with answers and
 * images fetched over the network. Messages pass through AnswerLoader's local store, and the tests
 * check both what a screen lists and what history returns. The static AnswerState fields shared by
 * the chat screens are cleared before each test, and the activity held in controller is torn down
 * after it. Answers arrive off the main thread, so the tests await them with waitFor.
 */
package com.brivolio.android.lol;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.brivolio.bean.ChatMessage;
import com.brivolio.data.AnswerLoader;
import com.brivolio.utils.AnswerState;
import com.brivolio.utils.HttpUtils;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ChatTest extends ServerTestBase {
    /**
     * Holds the activity that the running test wants torn down after it; tests that end their own
     * activities set it to null or replace it.
     */
    private ActivityController<?> controller;

    @Before
    public void resetState() {
        // These statics outlive a single test, and a leftover expertId would hide the expert
        // button, as the end of the answer-page test shows.
        AnswerState.expertId = null;
        AnswerState.chatActivity = null;
        AnswerState.expertChatActivity = null;
    }

    @After
    public void close() {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
    }

    /** Starts the app as a user does; returns the chat user id the start gave this install. */
    private static String start() {
        Robolectric.buildActivity(MainActivity.class).setup();
        // An empty string comes back if the launch stored no userID.
        return context().getSharedPreferences("chat", Context.MODE_PRIVATE).getString("userID", "");
    }

    private ChatActivity openChat() {
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class).setup();
        controller = c;
        return c.get();
    }

    private static ChatMessage last(List<ChatMessage> messages) {
        return messages.get(messages.size() - 1);
    }

    @Test
    public void robotChatAnswersStoresAndCachesHotQuestions() throws Exception {
        start();
        ChatActivity chat = openChat();
        // Opening an empty chat adds two messages, the first a greeting; the question and its
        // answer bring the count to four.
        waitFor(() -> chat.messages.size() == 2);
        assertTrue(chat.messages.get(0).getContent().contains("小快"));
        chat.inputEdit.setText("盖伦怎么出装");
        chat.send(null);
        waitFor(() -> "1".equals(last(chat.messages).getType()) && chat.messages.size() == 4);
        ChatMessage answer = last(chat.messages);
        assertEquals("盖伦推荐先出多兰系列，再按对线补装备。", answer.getContent());
        assertEquals("1", answer.getQid());
        assertEquals(1, answer.getLinks().size());
        assertFalse(answer.getSuggestions().isEmpty());
        // The user's own message, third in the list, has status 1 once its answer has arrived.
        assertEquals("1", chat.messages.get(2).getStatus());
        // history takes an empty first argument for the robot chat or an expert's mid, then a page
        // number and a page size, and it lists the page oldest first: the question, then the
        // answer with the same id as on screen.
        List<ChatMessage> stored = new AnswerLoader(chat).history("", 1, 20);
        assertEquals(2, stored.size());
        assertEquals("盖伦怎么出装", stored.get(0).getContent());
        assertEquals(answer.getId(), stored.get(1).getId());
        // Hot questions are kept in the chat preferences as one string joined with ##, and they
        // also fill the input's suggestion adapter.
        String hot = chat.prefs.getString("hotQuestion", "");
        assertTrue(hot.contains("李青怎么出装？##"));
        assertTrue(chat.inputEdit.getAdapter().getCount() > 0);
    }

    @Test
    public void failedSendIsResentAndOlderMessagesLoadOnPullDown() throws Exception {
        AnswerLoader loader = new AnswerLoader(context());
        // 22 stored messages are more than one page: the chat opens with the newest 20, old2 to
        // old21, plus its two opening messages, which is why it waits for 22 and then sees old2
        // first.
        for (int i = 0; i < 22; i++) {
            ChatMessage old = new ChatMessage();
            old.setContent("old" + i);
            old.setType("0");
            old.setExpert("");
            loader.save(old);
        }
        ChatActivity chat = openChat();
        waitFor(() -> chat.messages.size() == 22);
        assertEquals("old2", chat.messages.get(0).getContent());
        // A down event followed by a 200-pixel move, fed to the pull-down view's touch
        // interception, loads the older page and puts old0 and old1 at the top.
        chat.pullDownView.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        chat.pullDownView.onInterceptTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, 0, 200, 0));
        waitFor(() -> chat.messages.size() == 24);
        assertEquals("old0", chat.messages.get(0).getContent());

        chat.inputEdit.setText("亚索怎么出装");
        // Without the start that gives this install a user id, the send fails: the status goes
        // from 0 to 2 and a failure toast appears.
        chat.send(null);
        ChatMessage sent = last(chat.messages);
        assertEquals("0", sent.getStatus());
        waitFor(() -> "2".equals(sent.getStatus()));
        assertEquals("发送失败", ShadowToast.getTextOfLatestToast());
        // Once a user id is set, resend reuses the same message object: its status turns 1, and
        // the store's newest record is the answer with the sent question just before it.
        chat.userId = "u2";
        chat.resend(sent);
        waitFor(() -> "1".equals(last(chat.messages).getType()));
        assertEquals("1", sent.getStatus());
        waitFor(() -> "1".equals(loader.history("", 1, 1).get(0).getType())
                && "1".equals(loader.history("", 1, 2).get(0).getStatus()));
        assertTrue(last(chat.messages).getContent().startsWith("亚索推荐"));
    }

    @Test
    public void voiceInputWithoutMicrophoneShowsFailure() throws Exception {
        ChatActivity chat = openChat();
        // Recognition fails at once here, so the start button is disabled only while listening and
        // is enabled again along with the failure toast and the prompt text.
        chat.startSay(null);
        assertFalse(chat.voiceStartButton.isEnabled());
        ShadowLooper.idleMainLooper();
        assertEquals("识别失败,请重新输入", ShadowToast.getTextOfLatestToast());
        assertEquals("您好像没有说话哦", chat.voiceDownText.getText().toString());
        assertTrue(chat.voiceStartButton.isEnabled());
    }

    @Test
    public void answerPageOpensExpertChatThatAnswersAndOfflineBlocks() throws Exception {
        start();
        ActivityController<AnswerActivity> page = Robolectric.buildActivity(AnswerActivity.class,
                new Intent().putExtra("mid", "e1")).setup();
        // The answer page loads the expert named by mid and shows the nickname and an answer; its
        // expert button starts ExpertChatActivity with online_status 1.
        waitFor(() -> "大神1".equals(page.get().nickName.getText().toString()));
        assertEquals("亚索推荐先出多兰系列，再按对线补装备。", page.get().tvOne.getText().toString());
        page.get().findViewById(R.id.bu_expert).performClick();
        Intent next = shadowOf(page.get()).getNextStartedActivity();
        assertEquals(ExpertChatActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1", next.getStringExtra("online_status"));
        page.pause().stop().destroy();

        ActivityController<ExpertChatActivity> c = Robolectric.buildActivity(ExpertChatActivity.class, next).setup();
        controller = c;
        ExpertChatActivity expert = c.get();
        assertEquals("大神1", expert.tipText.getText().toString());
        expert.messageEdit.setText("盖伦怎么出装");
        expert.send(null);
        // The reply is stored under the expert's mid, so history for e1 holds both the question
        // and the reply.
        waitFor(() -> expert.messages.size() == 2 && "1".equals(expert.messages.get(1).getType()));
        assertEquals("大神1", expert.messages.get(1).getNickName());
        assertEquals(2, new AnswerLoader(expert).history("e1", 1, 20).size());
        c.pause().stop().destroy();

        ActivityController<ExpertChatActivity> offline = Robolectric.buildActivity(ExpertChatActivity.class,
                new Intent().putExtra("mid", "e2").putExtra("online_status", "0")).setup();
        controller = offline;
        // With online_status 0 the input cannot take focus, and trying to speak shows the offline
        // toast.
        assertFalse(offline.get().messageEdit.isFocusable());
        offline.get().sayPrepare(null);
        assertEquals("专家离线状态,不能发送信息哦!", ShadowToast.getTextOfLatestToast());

        // When expertId is already e1, the answer page for that expert hides its chat button.
        AnswerState.expertId = "e1";
        ActivityController<AnswerActivity> again = Robolectric.buildActivity(AnswerActivity.class,
                new Intent().putExtra("mid", "e1")).setup();
        assertEquals(View.GONE, again.get().findViewById(R.id.bu_expert).getVisibility());
        again.pause().stop().destroy();
    }

    /**
     * Posts a question as the given user, either to the robot's chatAsk path or, with a mid, to
     * expertAsk, so the service's polling finds an answer waiting.
     */
    private static void ask(String path, String user, String mid) {
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("user", user));
        params.add(new BasicNameValuePair("content", "安妮怎么出装"));
        params.add(new BasicNameValuePair("mid", mid));
        HttpUtils.post("http://ask.example/" + path + "/", params);
    }

    @Test
    public void pollingNotifiesOwnAndExpertAnswersThatOpenTheirChats() throws Exception {
        String user = start();
        ask("chatAsk", user, "");
        // A start command with empty extras polls the robot chat; one notification and a broadcast
        // flagged red announce the answer, and the notification's intent opens the chat that shows
        // it.
        ServiceController<ChatVideoService> service = Robolectric.buildService(ChatVideoService.class).create();
        service.withIntent(new Intent().putExtra("extras", "")).startCommand(0, 1);
        NotificationManager manager = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        waitFor(() -> shadowOf(manager).size() == 1 && flags().contains("red"));
        assertTrue(context().getSharedPreferences("chat", 0).getBoolean("chatNotes", false));
        ActivityController<ChatActivity> own = Robolectric.buildActivity(ChatActivity.class,
                shadowOf(shadowOf(manager).getAllNotifications().get(0).contentIntent).getSavedIntent()).setup();
        controller = own;
        waitFor(() -> own.get().messages.stream().anyMatch(m -> m.getContent().startsWith("安妮推荐")));
        own.pause().stop().destroy();
        controller = null;

        ask("expertAsk", user, "e1");
        // the state a question to the expert leaves while it waits for the answer
        context().getSharedPreferences("chat", 0).edit().putBoolean("isgetAnswer_e1", false).commit();
        // With e1 as extras the service polls that expert: it records e1# in
        // has_new_expert_answer, broadcasts red_expert and posts a notification with its own
        // ticker and title.
        service.withIntent(new Intent().putExtra("extras", "e1")).startCommand(0, 2);
        waitFor(() -> "e1#".equals(context().getSharedPreferences("chat", 0).getString("has_new_expert_answer", ""))
                && flags().contains("red_expert")
                && "1006快问".equals(shadowOf(manager).getAllNotifications().get(0).tickerText));
        Notification notification = shadowOf(manager).getAllNotifications().get(0);
        // The notification carries a custom content view, inflated here to read its title line.
        View content = notification.contentView.apply(context(), null);
        assertEquals("大神1专家给你回复了,赶快去查看吧",
                ((TextView) content.findViewById(R.id.title_info)).getText().toString());
        // Every broadcast the service sent uses the same action, whatever flag it carries.
        for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            assertEquals("android.CHAT_RECEIVER", intent.getAction());
        }
        ActivityController<ExpertChatActivity> expert = Robolectric.buildActivity(ExpertChatActivity.class,
                shadowOf(notification.contentIntent).getSavedIntent()).setup();
        controller = expert;
        assertEquals("大神1", expert.get().tipText.getText().toString());
        waitFor(() -> expert.get().messages.stream().anyMatch(m -> m.getContent().startsWith("安妮推荐")));
        service.destroy();
    }

    /** Waits until the service's poll thread has run all that is due; false once the thread has quit. */
    private static boolean pollsDone(ChatVideoService service) throws InterruptedException {
        // post returns false once the handler's looper has quit, and the latch counts down only
        // after everything queued before it has run, which gives the two results.
        CountDownLatch done = new CountDownLatch(1);
        return service.handler.post(done::countDown) && done.await(30, TimeUnit.SECONDS);
    }

    @Test
    public void minutePollFindsTheOwnAnswerAndEndsWithTheService() throws Exception {
        ask("chatAsk", start(), "");
        ServiceController<ChatVideoService> service = Robolectric.buildService(ChatVideoService.class).create();
        // Advancing the main looper by a minute triggers the periodic poll with no start command
        // at all.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertTrue(pollsDone(service.get()));
        assertTrue(flags().contains("red"));
        // The broadcast count before destroy is the baseline; another minute after destroy must
        // add nothing, whatever pollsDone returns for the quit thread.
        int broadcasts = flags().size();
        service.destroy();
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        pollsDone(service.get());
        assertEquals(broadcasts, flags().size());
    }

    private static List<String> flags() {
        List<String> flags = new ArrayList<String>();
        // a copy, taken under the list's lock: ChatVideoService's thread may be adding to it
        for (Intent intent : new ArrayList<Intent>(shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents())) {
            flags.add(intent.getStringExtra("flag"));
        }
        return flags;
    }

    @Test
    public void chatImagesPageFromTheStoredImageWithItsTime() throws Exception {
        AnswerLoader loader = new AnswerLoader(context());
        // Two image messages are stored, answer.png dated 03-01 and none.png dated 03-02; the
        // server can deliver only answer.png.
        for (String url : new String[] { "http://images.example/qa/answer.png", "http://images.example/qa/none.png" }) {
            ChatMessage message = new ChatMessage();
            message.setImages(url);
            message.setTime("03-0" + (url.contains("none") ? 2 : 1) + " 10:00");
            message.setType("1");
            loader.save(message);
        }
        ActivityController<ImageDetailActivity> pager = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("imgurl", "http://images.example/qa/none.png")).setup();
        controller = pager;
        // Opening the pager at none.png selects the second stored image and shows that image's own
        // time.
        assertEquals(1, pager.get().currentIndex);
        assertEquals("03-02 10:00", ((TextView) pager.get().findViewById(R.id.tv_image_time)).getText().toString());
        pager.pause().stop().destroy();

        ActivityController<ImageDetailActivity> single = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("hall_detail", 1).putExtra("url", "http://images.example/qa/answer.png")).setup();
        controller = single;
        View progress = single.get().findViewById(R.id.progressBar);
        waitFor(() -> progress.getVisibility() == View.GONE);
        assertNotNull(((android.widget.ImageView) single.get().findViewById(R.id.imageView)).getDrawable());
        single.pause().stop().destroy();

        ActivityController<ImageDetailActivity> missing = Robolectric.buildActivity(ImageDetailActivity.class,
                new Intent().putExtra("hall_detail", 1).putExtra("url", "http://images.example/qa/none.png")).setup();
        controller = missing;
        waitFor(() -> missing.get().findViewById(R.id.progressBar).getVisibility() == View.GONE);
        assertEquals("图片加载失败", ShadowToast.getTextOfLatestToast());
    }
}
