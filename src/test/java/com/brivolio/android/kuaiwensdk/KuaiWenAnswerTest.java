/*
 * Exercises the answer-detail, comment, answer-editor, picture-upload, share/report, expert
 * sign-up and message screens of KW_MainActivity under Robolectric. Before each test, signIn
 * clears the SDK preferences, selects Wi-Fi, stores user 1001 and opens the activity. Each test
 * then pushes a fragment and drives it through the find, tap and toast helpers, which resolve
 * views by resource name and wait for asynchronous results with the inherited waitFor. Any click
 * that bypasses tap is preceded by its own 850 ms sleep; without it, the screens would silently
 * drop the click.
 */
package com.brivolio.android.kuaiwensdk;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.common.KW_ChoiceImageGridFragment;
import com.brivolio.android.kuaiwensdk.fragment.KW_RecruitExpertFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_CommentListFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAddAnswerFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAddCommentFragment;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAnswerDetailFragment;
import com.brivolio.android.kuaiwensdk.fragment.message.KW_AdmireFragment;
import com.brivolio.android.kuaiwensdk.fragment.message.KW_MessageMain;
import com.brivolio.android.kuaiwensdk.fragment.message.MessageCount;
import com.brivolio.android.kuaiwensdk.utils.ImageCache;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.lol.ServerTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import static com.brivolio.android.kuaiwensdk.KuaiWenTest.open;
import static com.brivolio.android.kuaiwensdk.KuaiWenTest.shown;
import static com.brivolio.android.kuaiwensdk.KuaiWenTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class KuaiWenAnswerTest extends ServerTestBase {
    /**
     * The activity opened in signIn. Every helper resolves resource ids against it, so it must be
     * set before any helper runs.
     */
    KW_MainActivity a;

    @Before
    public void signIn() throws Exception {
        // Clearing the "kuaiwen_sdk" preferences before storing the user id stops sign-in, sync
        // data and message timestamps from one test from leaking into the next.
        context().getSharedPreferences("kuaiwen_sdk", 0).edit().clear().commit();
        network(ConnectivityManager.TYPE_WIFI);
        PrefUtil.putString(context(), "user_id", "1001");
        a = open();
        KW_MainActivity.clearCache();
    }

    View find(Fragment f, String id) {
        // The fragment must already have a view. Calling this before the fragment is added and the
        // looper idled makes getView() null and throws a NullPointerException.
        return f.getView().findViewById(ResUtils.getId(a, id));
    }

    /** A tap as a person makes it: the screens drop taps closer than 800 ms. */
    void tap(Fragment f, String id) throws Exception {
        // 850 ms clears the 800 ms guard with 50 ms to spare, so even back-to-back taps register.
        // Idling afterwards runs the fragment transactions the click queued, so top(a) sees the
        // new page.
        Thread.sleep(850);
        find(f, id).performClick();
        ShadowLooper.idleMainLooper();
    }

    void toast(String text) throws Exception {
        // This polls instead of asserting once because these toasts come from request callbacks.
        // Toasts raised synchronously by local validation are asserted directly instead.
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    KW_HeadAnswerDetailFragment detail(String id) throws Exception {
        // The page is tagged with ANSWER_FRAGMENT_TAG plus the id, so answers "1" and "2" get
        // separate tags. The method returns only once the answer text is non-empty, so callers can
        // read or tap its views immediately.
        KW_HeadAnswerDetailFragment d = new KW_HeadAnswerDetailFragment();
        Bundle args = new Bundle();
        args.putString("answer_id", id);
        d.setArguments(args);
        a.addTaggedFragment(d, AppConstants.ANSWER_FRAGMENT_TAG + "_" + id, 1);
        ShadowLooper.idleMainLooper();
        waitFor(() -> ((TextView) find(d, "kw_answer_text")).length() > 0);
        return d;
    }

    @Test
    public void commentsOfAnAnswerPageAddAndReloadTheAnswerOnBack() throws Exception {
        KW_HeadAnswerDetailFragment d = detail("1");
        assertEquals("先出破败王者之刃，再出无尽之刃。", ((TextView) find(d, "kw_answer_text")).getText().toString());
        tap(d, "kw_answer_comment");
        KW_CommentListFragment list = (KW_CommentListFragment) top(a);
        ListView lv = (ListView) find(list, "kw_message_fragment_lv");
        // The first page holds 10 comments and onLoadMore adds 2. A count of 12 shows the second
        // page is short and is appended, not swapped in.
        waitFor(() -> shown(lv) == 10);
        list.onLoadMore();
        waitFor(() -> shown(lv) == 12);
        tap(list, "kw_send_comment_ll");
        KW_HeadAddCommentFragment add = (KW_HeadAddCommentFragment) top(a);
        // submitButton is clicked directly instead of through tap, so the tap guard has to be
        // cleared by hand.
        Thread.sleep(850);
        add.submitButton.performClick();
        // The empty-text check happens before any request, so the toast is already there.
        assertEquals("请输入评论内容", ShadowToast.getTextOfLatestToast());
        ((EditText) find(add, "kw_comment_ed")).setText("学到了");
        Thread.sleep(850);
        add.submitButton.performClick();
        toast("评论成功");
        // The posted comment must appear at position 0, which means the list is reloaded
        // newest-first after posting.
        waitFor(() -> lv.getAdapter().getCount() > 0 && "学到了".equals(((com.brivolio.android.kuaiwensdk.bean.head.KW_Comment) lv.getItemAtPosition(0)).comment));
        assertTrue(top(a) == list);
        Thread.sleep(850);
        list.backButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(d.isVisible());
        // The label moving from 12 to 13 comments shows the detail page reloads the answer when it
        // comes back into view, instead of keeping its stale count.
        waitFor(() -> "评论(13)".equals(((TextView) find(d, "kw_answer_comment")).getText().toString()));
    }

    @Test
    public void leavingACommentWithTextAsksFirst() throws Exception {
        KW_HeadAnswerDetailFragment d = detail("1");
        tap(d, "kw_answer_comment");
        KW_CommentListFragment list = (KW_CommentListFragment) top(a);
        tap(list, "kw_send_comment_ll");
        KW_HeadAddCommentFragment add = (KW_HeadAddCommentFragment) top(a);
        ((EditText) find(add, "kw_comment_ed")).setText("草稿");
        // With a draft present, cancel does not leave the page; it raises a dialog, and only the
        // positive button pops back to the list.
        add.cancelButton.performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(top(a) == add);
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(top(a) == list);
    }

    /**
     * The DCIM folder is emptied first, so the first grid cell that pick selects is always the
     * file written here.
     */
    File picture(String name, byte[] bytes) throws Exception {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dir.mkdirs();
        for (File old : dir.listFiles()) {
            old.delete();
        }
        File file = new File(dir, name);
        Files.write(file.toPath(), bytes);
        return file;
    }

    /** Opens the picture grid through the add-picture choice and picks its first picture. */
    void pick(KW_HeadAddAnswerFragment add) throws Exception {
        Thread.sleep(850);
        find(add, "kw_add_pic").performClick();
        // This waits until add.shown turns true after the add-picture tap, before choosing the
        // photo-album entry.
        waitFor(() -> add.shown);
        find(add, "rl_my_slelect_photo").performClick();
        KW_ChoiceImageGridFragment grid = (KW_ChoiceImageGridFragment) top(a);
        // The grid is taken as the first child of kw_fragment_content instead of by id. Position
        // 0, id 0 then picks the first picture.
        GridView gv = (GridView) ((android.view.ViewGroup) find(grid, "kw_fragment_content")).getChildAt(0);
        gv.performItemClick(null, 0, 0);
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void answerWithAnUploadedPictureIsAdded() throws Exception {
        // A real PNG copied from the module resources (found through the basedir property) lets
        // the upload succeed. The refusal test writes text bytes instead.
        picture("a.png", Files.readAllBytes(new File(System.getProperty("basedir"), "src/main/res/drawable/kw_no_comment.png").toPath()));
        KW_HeadAddAnswerFragment add = new KW_HeadAddAnswerFragment();
        Bundle args = new Bundle();
        args.putString("qid", "3");
        add.setArguments(args);
        a.startFragmentForResult(add, 1);
        ShadowLooper.idleMainLooper();
        EditText edit = (EditText) find(add, "kw_add_answer");
        // 取消, the title and 提交 side by side; the picture button shows its word
        View bar = (View) add.titleText.getParent();
        // Measuring at exactly 480x88 and laying out gives real edges. Unlaid views report 0 for
        // every edge, which would make the ordering check pass trivially.
        bar.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(88, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 480, 88);
        assertTrue(add.backButton.getRight() <= add.cancelButton.getLeft() && add.cancelButton.getRight() <= add.titleText.getLeft()
                && add.titleText.getRight() <= add.submitButton.getLeft());
        assertEquals(ResUtils.getDrawableId(a, "kw_add_pic"), shadowOf(((ImageView) find(add, "kw_add_pic")).getDrawable()).getCreatedFromResId());
        Thread.sleep(850);
        add.submitButton.performClick();
        // A submit with no content at all is refused before any picture is added.
        assertEquals("内容不能为空哦", ShadowToast.getTextOfLatestToast());
        pick(add);
        assertTrue(top(a) == add);
        // A successful upload inserts an img tag pointing at the server's upload path into the
        // answer text.
        waitFor(() -> edit.getText().toString().startsWith("<img src=\"http://ask.example/upload/"));
        Thread.sleep(850);
        add.submitButton.performClick();
        assertEquals("答案不能仅为图片！", ShadowToast.getTextOfLatestToast());
        // Inserting at index 0 puts the text before the img tag, so the answer is no longer
        // picture-only.
        edit.getText().insert(0, "补刀看小兵血量");
        Thread.sleep(850);
        add.submitButton.performClick();
        toast("回答成功");
        // A successful answer leaves ImageCache.count at 0.
        assertEquals(0, ImageCache.count);
    }

    @Test
    public void aPictureTheServerRefusesIsReported() throws Exception {
        // Text bytes under a .png name make the upload fail. This fragment gets no arguments
        // because only the upload path is exercised.
        picture("b.png", "not a picture".getBytes("UTF-8"));
        KW_HeadAddAnswerFragment add = new KW_HeadAddAnswerFragment();
        a.startFragmentForResult(add, 1);
        ShadowLooper.idleMainLooper();
        pick(add);
        toast("图片上传失败");
        // After the failure, the add-picture button stays visible and no tag is inserted into the
        // empty text.
        assertEquals(View.VISIBLE, find(add, "kw_add_pic").getVisibility());
        assertEquals(0, ((EditText) find(add, "kw_add_answer")).length());
    }

    @Test
    public void theWriterEditsTheAnswerAndItReloads() throws Exception {
        KW_HeadAnswerDetailFragment d = detail("1");
        // With user 1001 signed in, answer 1 shows its edit control.
        assertEquals(View.VISIBLE, find(d, "kw_answer_edit").getVisibility());
        String before = ((TextView) find(d, "kw_answer_text")).getText().toString();
        tap(d, "kw_answer_edit");
        KW_HeadAddAnswerFragment edit = (KW_HeadAddAnswerFragment) top(a);
        // The editor opens prefilled with the answer's current text.
        assertEquals(before, ((EditText) find(edit, "kw_add_answer")).getText().toString());
        ((EditText) find(edit, "kw_add_answer")).setText("改出三相之力");
        Thread.sleep(850);
        edit.submitButton.performClick();
        toast("修改成功");
        // The detail page shows the edited text, and the editor has been popped so the detail is
        // on top again.
        waitFor(() -> "改出三相之力".equals(((TextView) find(d, "kw_answer_text")).getText().toString()));
        assertTrue(top(a) == d);
    }

    @Test
    public void shareAndReportPanel() throws Exception {
        KW_HeadAnswerDetailFragment d = detail("1");
        tap(d, "kw_answer_share");
        assertEquals(View.VISIBLE, find(d, "ll_shade").getVisibility());
        find(d, "rl_3").performClick();
        Intent sent = shadowOf((android.app.Application) context()).getNextStartedActivity();
        // The share intent may be wrapped in a chooser; unwrapping EXTRA_INTENT lets the text
        // check work either way.
        if (Intent.ACTION_CHOOSER.equals(sent.getAction())) {
            sent = sent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        assertEquals("http://ask.example/answer/1", sent.getStringExtra(Intent.EXTRA_TEXT));
        // Choosing a share target hides the shade panel again.
        assertEquals(View.GONE, find(d, "ll_shade").getVisibility());
        tap(d, "kw_answer_report");
        // tv_2 is a report reason; picking one sends the report.
        find(d, "tv_2").performClick();
        toast("举报成功");
        // the question of answer 2 is closed
        KW_HeadAnswerDetailFragment closed = detail("2");
        tap(closed, "kw_answer_report");
        find(closed, "tv_1").performClick();
        // Reporting answer 2 gives the closed-question toast directly instead of a request result.
        assertEquals("相关问题已被关闭！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void expertSignUpShowsThePageAndChecksTheForm() throws Exception {
        // expertId is set on the activity before the recruit page is added, which then loads its
        // page title.
        a.expertId = "1";
        KW_RecruitExpertFragment r = new KW_RecruitExpertFragment();
        a.addFragment(r, 1);
        ShadowLooper.idleMainLooper();
        waitFor(() -> "招募大神".equals(((TextView) find(r, "kw_title")).getText().toString()));
        ((EditText) find(r, "bg_apply_name")).setText("小明");
        ((EditText) find(r, "bg_apply_phone")).setText("12345");
        ((EditText) find(r, "bg_apply_mail")).setText("not-mail");
        ((EditText) find(r, "et_bg_apply_personal")).setText("钻石上单");
        // Each attempt breaks exactly one rule, so each toast points at one check. Here only the
        // mail is bad; the five-digit phone is accepted.
        tap(r, "kw_rl_submit");
        assertEquals("请输入正确的邮箱地址", ShadowToast.getTextOfLatestToast());
        ((EditText) find(r, "bg_apply_name")).setText("小明 1");
        ((EditText) find(r, "bg_apply_mail")).setText("xm@example.com");
        // A space and a digit in the name are rejected once the mail is valid.
        tap(r, "kw_rl_submit");
        assertEquals("姓名请输入汉字或英文", ShadowToast.getTextOfLatestToast());
        ((EditText) find(r, "bg_apply_name")).setText("小明");
        ((EditText) find(r, "et_bg_apply_personal")).setText("");
        // Blanking the personal field gives the incomplete-form toast.
        tap(r, "kw_rl_submit");
        assertEquals("请填写完整信息后再提交", ShadowToast.getTextOfLatestToast());
        ((EditText) find(r, "et_bg_apply_personal")).setText("钻石上单");
        tap(r, "kw_rl_submit");
        toast("报名成功");
    }

    @Test
    public void messagesPageNoticesAndLikesWithRedDots() throws Exception {
        // Both counts come from start-up requests. Waiting until each is 1 before adding the page
        // makes the red-dot state predictable.
        waitFor(() -> MessageCount.notifyCount == 1 && MessageCount.admireCount == 1);
        KW_MessageMain main = new KW_MessageMain();
        a.addFragment(main, 1);
        ShadowLooper.idleMainLooper();
        assertEquals(View.VISIBLE, find(main, "admire_red_dot").getVisibility());
        Fragment notices = main.getChildFragmentManager().findFragmentByTag(AppConstants.MESSAGE_TAG);
        // one title bar: the page's own, whose back arrow works; the tab inside shows none
        assertEquals(View.GONE, ((View) main.titleText.getParent()).getVisibility());
        assertEquals(View.GONE, ((View) ((KW_BaseFragment) notices).titleText.getParent()).getVisibility());
        ListView lv = (ListView) find(notices, "kw_message_fragment_lv");
        waitFor(() -> shown(lv) == 10);
        // The notice list has one footer. Its first child is the load-more control, which adds one
        // more notice, taking the list from 10 to 11.
        assertEquals(1, lv.getFooterViewsCount());
        ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
        waitFor(() -> shown(lv) == 11);
        find(main, "rl_admire_bg").performClick();
        ShadowLooper.idleMainLooper();
        // Opening the like tab clears admireCount and hides its dot with INVISIBLE, not GONE.
        assertEquals(0, MessageCount.admireCount);
        assertEquals(View.INVISIBLE, find(main, "admire_red_dot").getVisibility());
        KW_AdmireFragment likes = (KW_AdmireFragment) main.getChildFragmentManager().findFragmentByTag(AppConstants.ADMIRE_TAG);
        ListView liked = (ListView) find(likes, "kw_message_fragment_lv");
        waitFor(() -> shown(liked) == 1);
        // The back arrow is looked up inside kw_fragment_content, the page's own title bar, and
        // tapping it pops the message page.
        find(main, "kw_fragment_content").findViewById(ResUtils.getId(a, "kw_back")).performClick();
        assertTrue(top(a) != main);
    }
}
