/*
 * Covers opening the SDK and the home screen, and supplies static helpers the other test classes
 * import. start calls openSDK, takes the intent it started from the shadow application and builds
 * KW_MainActivity from it; open returns that activity. shown counts list items without headers and
 * footers, click taps a view by name and idles the looper, and top returns the fragment in
 * kw_fm_content. Each test first clears the SDK preferences and the static appKey and selects
 * Wi-Fi, because those survive between tests. The tests cover paging, refresh, offline cache,
 * search, asking, sign-in and close.
 */
package com.brivolio.android.kuaiwensdk;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAllFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAskFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadSearchFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserLoginFragment;
import com.brivolio.android.kuaiwensdk.utils.ImageCache;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.lol.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KuaiWenTest extends ServerTestBase {

    @Before
    public void reset() {
        context().getSharedPreferences("kuaiwen_sdk", 0).edit().clear().commit();
        // appKey is static. Resetting it lets the openSDK test prove that open() is what sets it.
        AppConstants.appKey = null;
        network(ConnectivityManager.TYPE_WIFI);
    }

    /** Opens the SDK as a host does and starts the screen it asks for. */
    static KW_MainActivity open() {
        return start().get();
    }

    static ActivityController<KW_MainActivity> start() {
        KuaiWenSDK.getInstance().openSDK(context(), "key-1");
        // The activity is built from the intent openSDK actually started, so the extras and flags
        // the SDK set reach it. setup() then drives it to the resumed state.
        Intent intent = shadowOf((android.app.Application) context()).getNextStartedActivity();
        return Robolectric.buildActivity(KW_MainActivity.class, intent).setup();
    }

    static ListView list(KW_MainActivity a) {
        return (ListView) a.findViewById(ResUtils.getId(a, "kw_head_lv"));
    }

    /** The questions shown, headers and footer aside. */
    static int shown(ListView list) {
        // For example, 22 adapter rows with one header and one footer give 20.
        return list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    static void click(KW_MainActivity a, String id) {
        a.findViewById(ResUtils.getId(a, id)).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Fragment top(KW_MainActivity a) {
        // Idling first commits pending transactions. The lookup returns null when nothing is in
        // the container, which the tests use to prove no page was pushed or that one was popped.
        ShadowLooper.idleMainLooper();
        return a.getSupportFragmentManager().findFragmentById(ResUtils.getId(a, "kw_fm_content"));
    }

    @Test
    public void openSdkStartsTheScreenWithTheKey() {
        KuaiWenSDK.getInstance().isNeedAuth(context(), true);
        KuaiWenSDK.getInstance().isNeedAuth(context(), false);
        // A true call followed by a false call still leaves needAuth true.
        assertTrue(AppConstants.needAuth);
        KW_MainActivity a = open();
        assertEquals("key-1", AppConstants.appKey);
        // openSDK starts from the application context, so the intent carries
        // FLAG_ACTIVITY_NEW_TASK.
        assertTrue((a.getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void homeLoadsPagesRefreshesAndSyncsTheUser() throws Exception {
        PrefUtil.putString(context(), "user_id", "1001");
        KW_MainActivity a = open();
        ListView list = list(a);
        waitFor(() -> shown(list) == 20);
        // The user sync sets connectId to "3".
        waitFor(() -> "3".equals(a.connectId));
        // newest first; the short second page ends load-more with a notice
        assertTrue(Integer.parseInt(((KW_Question) list.getItemAtPosition(1)).id)
                > Integer.parseInt(((KW_Question) list.getItemAtPosition(2)).id));
        a.onLoadMore();
        // The second page is short, so load-more shows the no-more-data toast and still appends
        // what it got.
        waitFor(() -> "没有更多数据".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(shown(list) > 20);
        // Refresh goes back to page one only, so the list is 20 again.
        a.onRefresh();
        waitFor(() -> shown(list) == 20);
        // the full first page turns load-more on again: a tap on the footer adds page two
        ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
        waitFor(() -> shown(list) > 20);
        // the sync and the new-message count
        waitFor(() -> "钻石上单".equals(PrefUtil.getString(a, "brief", null)));
        waitFor(() -> a.userRedDot.getVisibility() == View.VISIBLE);
        // A stored timestamp marks that the new-message request ran.
        assertTrue(PrefUtil.getLong(a, "get_is_new_message_time") > 0);
    }

    @Test
    public void newMessagesAreAskedForAtMostOnceAMinute() throws Exception {
        PrefUtil.putString(context(), "user_id", "1001");
        // A timestamp only 5 s old is within the one-minute window, so no new-message request is
        // made and the user dot stays invisible.
        PrefUtil.putLong(context(), "get_is_new_message_time", System.currentTimeMillis() - 5000);
        KW_MainActivity a = open();
        waitFor(() -> shown(list(a)) == 20);
        Thread.sleep(300);
        ShadowLooper.idleMainLooper();
        assertEquals(View.INVISIBLE, a.userRedDot.getVisibility());
    }

    @Test
    public void offlineHomeReadsTheCachedPages() throws Exception {
        KW_MainActivity online = open();
        waitFor(() -> shown(list(online)) == 20);
        // -1 is passed to network for no connection type, so the next open reads the cache written
        // by the online session.
        network(-1);
        KW_MainActivity offline = open();
        ShadowLooper.idleMainLooper();
        assertEquals(20, shown(list(offline)));
        assertEquals("3", offline.connectId);
        // another user has nothing cached: the loading view stays
        PrefUtil.putString(context(), "user_id", "1001");
        KW_MainActivity other = open();
        assertEquals(0, shown(list(other)));
        assertEquals(View.VISIBLE, other.loadingView.getVisibility());
        // offline, only the close area reacts
        click(other, "kw_head_all_tv");
        // Offline, the all-questions tap pushes nothing, so top is null.
        assertNull(top(other));
    }

    @Test
    public void notSignedInOnPageOneAsksForSignIn() throws Exception {
        // An id the server does not accept produces the sign-in toast on page one.
        PrefUtil.putString(context(), "user_id", "stale");
        open();
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void allQuestionsOpenFromTheHeader() throws Exception {
        KW_MainActivity a = open();
        click(a, "kw_head_all_tv");
        KW_HeadAllFragment all = (KW_HeadAllFragment) top(a);
        ListView list = (ListView) all.getView().findViewById(ResUtils.getId(a, "kw_head_all_question_fragment_lv"));
        waitFor(() -> shown(list) == 20);
        assertEquals("12", ((KW_Question) list.getItemAtPosition(0)).answer_num);
        // a full page shows the load-more footer; a tap on it adds the next page
        View footer = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
        assertEquals(View.VISIBLE, footer.getVisibility());
        footer.performClick();
        waitFor(() -> shown(list) > 20);
    }

    @Test
    public void searchFindsQuestionsByKeyword() throws Exception {
        KW_MainActivity a = open();
        click(a, "kw_head_search_ll_sec");
        KW_HeadSearchFragment search = (KW_HeadSearchFragment) top(a);
        View root = search.getView();
        ListView list = (ListView) root.findViewById(ResUtils.getId(a, "kw_search_lv"));
        ((EditText) root.findViewById(ResUtils.getId(a, "kw_search_et"))).setText("打野");
        root.findViewById(ResUtils.getId(a, "kw_search_bt")).performClick();
        waitFor(() -> shown(list) == 1);
        assertEquals("新版本打野节奏怎么带？", ((KW_Question) list.getItemAtPosition(0)).title);
        ((EditText) root.findViewById(ResUtils.getId(a, "kw_search_et"))).setText("不存在");
        root.findViewById(ResUtils.getId(a, "kw_search_bt")).performClick();
        waitFor(() -> search.emptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, shown(list));
    }

    @Test
    public void signedInUserAsksAndTheQuestionIsListed() throws Exception {
        PrefUtil.putString(context(), "user_id", "1001");
        KW_MainActivity a = open();
        waitFor(() -> shown(list(a)) == 20);
        // The ask tap must reset ImageCache.count to 0.
        ImageCache.count = 3;
        click(a, "kw_ask_bt");
        assertEquals(0, ImageCache.count);
        // The ask page is found by its askAnim tag, not through top.
        Fragment ask = a.getSupportFragmentManager().findFragmentByTag(AppConstants.askAnim);
        assertTrue(ask instanceof KW_HeadAskFragment);
        ((EditText) ask.getView().findViewById(ResUtils.getId(a, "kw_ask_et"))).setText("下路怎么打");
        ask.getView().findViewById(ResUtils.getId(a, "kw_ask_submit")).performClick();
        // The new question shows up at position 1 of the home list.
        waitFor(() -> "下路怎么打".equals(((KW_Question) list(a).getItemAtPosition(1)).title));
        assertEquals("提问成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void askIsRefusedToGuestsAndMutedUsers() throws Exception {
        KW_MainActivity guest = open();
        click(guest, "kw_ask_bt");
        assertTrue(top(guest) instanceof KW_UserLoginFragment);
        PrefUtil.putString(context(), "user_id", "1002");
        KW_MainActivity muted = open();
        // The muted flag arrives with the sync, so the test waits for it before tapping ask.
        waitFor(() -> PrefUtil.getBoolean(muted, "noTalking"));
        click(muted, "kw_ask_bt");
        assertEquals("禁言用户无法进行该操作！", ShadowToast.getTextOfLatestToast());
        assertNull(top(muted));
    }

    @Test
    public void signInKeepsTheAccountAndTheAvatarThenOpensTheUserPage() throws Exception {
        KW_MainActivity a = open();
        click(a, "kw_head_user");
        View login = top(a).getView();
        ((EditText) login.findViewById(ResUtils.getId(a, "kw_login_name"))).setText("1001");
        login.findViewById(ResUtils.getId(a, "kw_login_bt")).performClick();
        // A name with no password is refused before any request.
        assertEquals("请输入用户名和密码", ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(ResUtils.getId(a, "kw_login_pwd"))).setText("secret");
        login.findViewById(ResUtils.getId(a, "kw_login_bt")).performClick();
        assertEquals("1001", PrefUtil.getString(a, "user_id", null));
        // A successful sign-in stores the user id and pops the login page, leaving the container
        // empty.
        assertNull(top(a));
        click(a, "kw_head_user");
        assertTrue(a.getSupportFragmentManager().findFragmentByTag(AppConstants.userAnim) instanceof KW_UserFragment);
    }

    @Test
    public void closeClearsTheImageCacheAndFinishes() {
        // Offline keeps close independent of any request.
        network(-1);
        KW_MainActivity a = open();
        ImageCache.imagePaths.add("/sdcard/a.jpg");
        click(a, "kw_close_ll");
        assertTrue(ImageCache.imagePaths.isEmpty());
        assertTrue(a.isFinishing());
        // Closing finishes the activity and clears image paths, but appKey is kept.
        assertFalse(AppConstants.appKey == null);
    }
}
