/*
 * Covers the signed-in user page and what it leads to: messages, own answers, followed questions,
 * collections, profile edits, password and contribution. userPage resets preferences, stores a
 * user id and opens the activity through start, keeping the controller so a test can recreate it.
 * It waits for the synced nickname before tapping the avatar. The user id picks the server data
 * each test expects: 1001 for a plain account, 1002 for a third-party one, 1003 with answers and
 * likes, and 1004 for edits. The helpers find, entry, toast and first resolve views by name, push
 * a page and return the new top, wait for a toast, and read the first question title.
 */
package com.brivolio.android.kuaiwensdk;

import android.net.ConnectivityManager;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAddAnswerFragment;
import com.brivolio.android.kuaiwensdk.fragment.message.KW_MessageMain;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserAnswersFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserAttentionFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserChangePasswordFragemnt;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserCollectionsFragment;
import com.brivolio.android.kuaiwensdk.fragment.my.KW_UserFragment;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.lol.ServerTestBase;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.brivolio.android.kuaiwensdk.KuaiWenTest.click;
import static com.brivolio.android.kuaiwensdk.KuaiWenTest.open;
import static com.brivolio.android.kuaiwensdk.KuaiWenTest.shown;
import static com.brivolio.android.kuaiwensdk.KuaiWenTest.start;
import static com.brivolio.android.kuaiwensdk.KuaiWenTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class KuaiWenUserTest extends ServerTestBase {
    KW_MainActivity a;
    /**
     * Kept so messagesShowTheUnreadNoticeDot can recreate the activity. `a` must be reread from it
     * afterwards.
     */
    ActivityController<KW_MainActivity> controller;

    /** Signs the user in, opens the SDK and the user page from the avatar once the sync is in. */
    KW_UserFragment userPage(String userId) throws Exception {
        context().getSharedPreferences("kuaiwen_sdk", 0).edit().clear().commit();
        network(ConnectivityManager.TYPE_WIFI);
        PrefUtil.putString(context(), "user_id", userId);
        controller = start();
        a = controller.get();
        // A non-empty nickname means the sync finished. The user page reads its name and brief
        // from that data, so opening it earlier would show blanks.
        waitFor(() -> !PrefUtil.getString(a, "usernickname", "").isEmpty());
        click(a, "kw_head_user");
        return (KW_UserFragment) top(a);
    }

    View find(Fragment f, String id) {
        return f.getView().findViewById(ResUtils.getId(a, id));
    }

    Fragment entry(Fragment f, String id) {
        find(f, id).performClick();
        // top idles the looper, so the page the click pushed is the one returned.
        return top(a);
    }

    void toast(String text) throws Exception {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    String first(ListView list) {
        return ((KW_Question) list.getItemAtPosition(0)).title;
    }

    @Test
    public void userPageShowsNameAndBriefAndLeadsToThePagesAndMessages() throws Exception {
        KW_UserFragment user = userPage("1001");
        assertEquals("小明", ((TextView) find(user, "kw_user_name")).getText().toString());
        assertEquals("钻石上单", ((TextView) find(user, "kw_user_brief")).getText().toString());
        assertTrue(entry(user, "kw_user_message") instanceof KW_MessageMain);
        // The message page is popped first, so the next entry starts from the user page again.
        a.getSupportFragmentManager().popBackStackImmediate();
        assertTrue(entry(user, "kw_user_collections") instanceof KW_UserCollectionsFragment);
    }

    @Test
    public void messagesShowTheUnreadNoticeDotAndKeepTheirTabsWhenRecreated() throws Exception {
        KW_UserFragment user = userPage("1001");
        // Waiting for the timestamp ensures the new-message result is in before the notice dot is
        // checked.
        waitFor(() -> PrefUtil.getLong(a, "get_is_new_message_time") > 0);
        Fragment messages = entry(user, "kw_user_message");
        assertEquals(View.VISIBLE, find(messages, "notify_red_dot").getVisibility());
        // rotated on the like tab: the restored tabs are taken back, the notice tab shown first
        find(messages, "rl_admire_bg").performClick();
        // The activity is recreated while the like tab is shown. The restored page shows the
        // notice tab first and hides the restored like fragment.
        controller.recreate();
        a = controller.get();
        assertTrue(top(a) instanceof KW_MessageMain);
        Fragment likes = top(a).getChildFragmentManager().findFragmentByTag(AppConstants.ADMIRE_TAG);
        assertFalse(likes.isVisible());
        find(top(a), "rl_admire_bg").performClick();
        ShadowLooper.idleMainLooper();
        // The tab tap shows the same restored fragment found by ADMIRE_TAG instead of adding
        // another.
        assertTrue(likes.isVisible());
    }

    @Test
    public void myAnswersByTimeOrByLikes() throws Exception {
        KW_UserAnswersFragment answers = (KW_UserAnswersFragment) entry(userPage("1003"), "kw_user_answers");
        ListView list = (ListView) find(answers, "kw_my_answer_lv");
        waitFor(() -> shown(list) == 3);
        // By default the answers are ordered by time. kw_admire_rl reorders the same 3 by likes,
        // putting the one with 9 likes first.
        assertEquals("辅助什么时候该游走？", first(list));
        find(answers, "kw_admire_rl").performClick();
        waitFor(() -> shown(list) == 3 && "ADC对线如何补刀？".equals(first(list)));
        assertEquals("9", ((KW_Question) list.getItemAtPosition(0)).admire_count);
    }

    @Test
    public void followedQuestionsArePagedAndATapOpensTheQuestion() throws Exception {
        KW_UserAttentionFragment followed = (KW_UserAttentionFragment) entry(userPage("1001"), "kw_user_attention");
        ListView list = (ListView) find(followed, "kw_message_fragment_lv");
        waitFor(() -> shown(list) == 10);
        followed.onLoadMore();
        waitFor(() -> shown(list) == 12);
        // a refresh starts again from page one, so the next load-more is page two again
        followed.onRefresh();
        waitFor(() -> shown(list) == 10);
        followed.onLoadMore();
        waitFor(() -> shown(list) == 12);
        // Position 11 is the last of 12 rows. Tapping it opens the answer editor for question
        // "12".
        list.performItemClick(null, 11, 11);
        Fragment question = top(a);
        assertTrue(question instanceof KW_HeadAddAnswerFragment);
        assertEquals("12", question.getArguments().getString("qid"));
    }

    @Test
    public void collectionsArePagedAndPullToRefreshGoesBackToPageOne() throws Exception {
        KW_UserCollectionsFragment collections = (KW_UserCollectionsFragment) entry(userPage("1001"), "kw_user_collections");
        ListView list = (ListView) find(collections, "kw_message_fragment_lv");
        waitFor(() -> shown(list) == 10);
        // The first title is remembered so the test can check that refresh puts page one back in
        // the same order.
        String top = first(list);
        collections.onLoadMore();
        waitFor(() -> shown(list) == 12);
        collections.onRefresh();
        waitFor(() -> shown(list) == 10);
        assertEquals(top, first(list));
    }

    @Test
    public void briefAndNicknameChangesAreSignedAndShownOnTheUserPage() throws Exception {
        KW_UserFragment user = userPage("1004");
        Fragment brief = entry(user, "kw_user_brief_edit");
        EditText briefInput = (EditText) find(brief, "et_my_change_brief");
        // A whitespace-only brief counts as empty.
        briefInput.setText("  ");
        ((com.brivolio.android.kuaiwensdk.base.KW_BaseFragment) brief).rightButton.performClick();
        assertEquals("简介不能空哦!", ShadowToast.getTextOfLatestToast());
        briefInput.setText("一二三四五六七八九十一二三四五六七八九十一二三四五六七八九十");
        // Thirty characters are typed but the field keeps 25, so the brief is cut by its input
        // length limit.
        assertEquals(25, briefInput.length());
        ((com.brivolio.android.kuaiwensdk.base.KW_BaseFragment) brief).rightButton.performClick();
        toast("修改成功");
        assertEquals(briefInput.getText().toString(), ((TextView) find(user, "kw_user_brief")).getText().toString());

        Fragment nickname = entry(user, "kw_user_nickname");
        EditText nicknameInput = (EditText) find(nickname, "et_my_change_nickname");
        nicknameInput.setText("新的昵称");
        // The nickname is submitted through the keyboard's done action. Success returns to the
        // user page with the new name shown.
        nicknameInput.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor(() -> "新的昵称".equals(((TextView) find(user, "kw_user_name")).getText().toString()));
        assertTrue(top(a) == user);
        // the next sync gives the server's new name back
        assertEquals("新的昵称", PrefUtil.getString(open(), "usernickname", ""));
    }

    @Test
    public void passwordChangeChecksItsFieldsAndTheOldPassword() throws Exception {
        KW_UserChangePasswordFragemnt page = (KW_UserChangePasswordFragemnt) entry(userPage("1001"), "kw_user_password");
        assertEquals(View.VISIBLE, page.rightButton.getVisibility());
        // Each row holds old, new and repeated passwords and maps to the toast at the same index.
        // The checks run in this order: missing fields, mismatch, a length under 6, wrong old
        // password, and finally success, which pops back to the user page.
        String[][] tries = {{"secret", "", ""}, {"secret", "newpass1", "newpass2"}, {"secret", "new", "new"},
                {"wrong1", "newpass1", "newpass1"}, {"secret", "newpass1", "newpass1"}};
        String[] answers = {"请签写完全部信息", "请输入相同密码", "用户密码为6-20位", "原密码错误", "修改成功"};
        for (int i = 0; i < tries.length; i++) {
            ((EditText) find(page, "et_pwd")).setText(tries[i][0]);
            ((EditText) find(page, "et_new_pwd1")).setText(tries[i][1]);
            ((EditText) find(page, "et_new_pwd2")).setText(tries[i][2]);
            page.rightButton.performClick();
            toast(answers[i]);
        }
        assertTrue(top(a) instanceof KW_UserFragment);
    }

    @Test
    public void thirdPartyAccountsCannotChangeThePassword() throws Exception {
        Fragment page = entry(userPage("1002"), "kw_user_password");
        // For user 1002, the password page shows its notice and hides both the form and the right
        // button.
        assertEquals(View.VISIBLE, find(page, "not_change").getVisibility());
        assertEquals(View.GONE, find(page, "ll_my_change").getVisibility());
        assertEquals(View.GONE, ((com.brivolio.android.kuaiwensdk.base.KW_BaseFragment) page).rightButton.getVisibility());
    }

    @Test
    public void contributionValueCountsAnswersAndLikes() throws Exception {
        Fragment page = entry(userPage("1003"), "kw_user_contribute");
        // The contribution value for user 1003 is "17".
        waitFor(() -> "17".equals(((TextView) find(page, "contribute_number")).getText().toString()));
    }
}
