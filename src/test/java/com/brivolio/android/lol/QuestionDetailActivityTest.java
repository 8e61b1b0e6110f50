/*
 * Exercises the question detail screen, its votes and its comment screen against the server. open
 * builds QuestionDetailActivity for a qid and waits for the question text, so every caller gets a
 * loaded screen. The tests click views and read the Intents that Robolectric records instead of
 * starting the target activities. Vote state lives in the "chat" SharedPreferences, which
 * clearVotes empties before each test so that an earlier vote cannot leave a button disabled. The
 * comment test checks that blank input is refused and that a sent comment appears first in the
 * list.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class QuestionDetailActivityTest extends ServerTestBase {

    @Before
    public void clearVotes() {
        // commit rather than apply, so the preferences are already empty when the activity reads
        // them.
        context().getSharedPreferences("chat", Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static QuestionDetailActivity open(String qid) throws Exception {
        final QuestionDetailActivity a = Robolectric.buildActivity(QuestionDetailActivity.class,
                new Intent().putExtra("qid", qid)).setup().get();
        // The question text marks the end of the asynchronous load; callers that then read data or
        // the count views rely on this wait.
        waitFor(() -> a.questionText.getText().length() > 0);
        return a;
    }

    @Test
    public void showsQuestionWithLinksAndVideosAndOpensComments() throws Exception {
        QuestionDetailActivity a = open("1");
        assertEquals("盖伦怎么出装？", a.questionText.getText().toString());
        assertEquals("盖伦攻略", ((TextView) ((LinearLayout) a.findViewById(R.id.ll_question_detail_links))
                .getChildAt(0)).getText().toString());
        // Each video is inflated as a row into the videos container; its image, not the row,
        // starts the player with the video URL as the Intent's data.
        View video = ((LinearLayout) a.findViewById(R.id.ll_question_detail_videos)).getChildAt(0);
        assertEquals("盖伦教学", ((TextView) video.findViewById(R.id.tv_video_name)).getText().toString());
        video.findViewById(R.id.iv_video).performClick();
        assertEquals("http://video-api.example/qa/1.mp4", shadowOf(a).getNextStartedActivity().getDataString());
        a.answerImage.performClick();
        assertEquals(ZoomActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.ll_comment_count).performClick();
        Intent comments = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatCommentActivity.class.getName(), comments.getComponent().getClassName());
        // The comment screen receives the same qid as a String extra.
        assertEquals("1", comments.getStringExtra("qid"));
        // the view sent on open is counted by the next load
        final int views = Integer.parseInt((String) a.data[3]);
        // data[3] holds the view count as a String. If this load shows 7, a later reopen must show
        // at least 8, so waitFor keeps reopening until the server has counted the view.
        waitFor(() -> Integer.parseInt((String) open("1").data[3]) > views);
    }

    @Test
    public void voteCountsOnceAndIsRememberedForThisQuestionOnly() throws Exception {
        final QuestionDetailActivity a = open("5");
        // The expectation is relative to whatever count the server already held for question 5.
        final int right = Integer.parseInt(a.rightCountView.getText().toString());
        a.findViewById(R.id.ll_right_count).performClick();
        waitFor(() -> a.rightCountView.getText().toString().equals("" + (right + 1)));
        // Voted ids are kept as one string of '#'-wrapped ids under right_count_id; after one vote
        // on 5 it is exactly "#5#".
        assertEquals("#5#", a.prefs.getString("right_count_id", ""));
        // After a vote, the right-count view loses its listener while the wrong-count view keeps
        // one, so this screen cannot count a second right vote.
        assertFalse(a.findViewById(R.id.ll_right_count).hasOnClickListeners());
        assertTrue(a.findViewById(R.id.ll_wrong_count).hasOnClickListeners());

        // A fresh activity for 5 reads the stored ids and starts with the count updated and the
        // button already disabled.
        QuestionDetailActivity again = open("5");
        assertEquals("" + (right + 1), again.rightCountView.getText().toString());
        assertFalse(again.findViewById(R.id.ll_right_count).hasOnClickListeners());
        // the vote on 5 leaves other questions open
        assertTrue(open("11").findViewById(R.id.ll_right_count).hasOnClickListeners());
    }

    @Test
    public void commentsPageAndSendRefusingEmpty() throws Exception {
        final ChatCommentActivity c = Robolectric.buildActivity(ChatCommentActivity.class,
                new Intent().putExtra("qid", "3")).setup().get();
        // Whitespace alone counts as empty and must give the empty-content toast.
        c.commentEdit.setText("   ");
        // onEditorAction stands in for the keyboard's send key.
        c.commentEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        c.commentEdit.setText("很有用");
        c.commentEdit.onEditorAction(EditorInfo.IME_ACTION_SEND);
        // The new comment is expected at index 0, and afterwards the input is cleared and the
        // success toast is shown.
        waitFor(() -> c.comments.size() > 0 && "很有用".equals(c.comments.get(0).get("content")));
        assertEquals("", c.commentEdit.getText().toString());
        assertEquals("评论成功", ShadowToast.getTextOfLatestToast());
    }
}
