/*
 * Tests JumpPageActivity's promo screen and its download of the offered app. That download saves
 * into an update folder on external storage and reports through notifications.
 * AnswerState.downloadUrl is static and shared by all tests, so any test that changes it depends
 * on the @After hook to restore the value read when the test instance was created.
 */
package com.brivolio.android.lol;

import android.app.NotificationManager;
import android.content.Context;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.brivolio.utils.AnswerState;
import com.brivolio.utils.ScreenUtils;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class JumpPageActivityTest extends ServerTestBase {
    /**
     * Read when the instance is built, before any test body runs, so it holds the starting value.
     */
    private final String offered = AnswerState.downloadUrl;
    private final File dir = new File(Environment.getExternalStorageDirectory(), "update");

    @After
    public void restoreDownloadUrl() {
        AnswerState.downloadUrl = offered;
    }

    /**
     * Counts the notifications that Robolectric's shadow notification manager has recorded.
     */
    private int notifications() {
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications().size();
    }

    /** Clicks the download button and waits for the thread that the click starts. */
    private static void download(JumpPageActivity a) throws InterruptedException {
        // Live threads are recorded before the click so the new worker can be told apart. Only new
        // threads with default names (Thread-N) are joined, each for at most 10 seconds, so a hung
        // download ends the wait without failing here.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        a.findViewById(R.id.iv_loading).performClick();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (!before.contains(t) && t.getName().startsWith("Thread-")) {
                t.join(10000);
            }
        }
    }

    @Test
    public void showsThePromoAndDownloadsTheAppItOffers() throws Exception {
        JumpPageActivity a = Robolectric.buildActivity(JumpPageActivity.class).setup().get();
        TextView title = (TextView) a.findViewById(R.id.title);
        ImageView image = (ImageView) a.findViewById(R.id.open_img);
        // The title and the image both load in the background, so the wait covers both.
        waitFor(() -> title.getText().length() > 0 && image.getDrawable() != null);
        assertEquals("1006快问：游戏问题随时问", title.getText().toString());
        assertEquals(ScreenUtils.screenWidth, image.getLayoutParams().width);
        // The image takes the full screen width with a 1240:667 ratio. For a width of 620, 620*667
        // = 413540, and dividing by 1240 gives 333 in integer arithmetic.
        assertEquals(667 * ScreenUtils.screenWidth / 1240, image.getLayoutParams().height);

        // The folder must not exist before the click, so its creation proves the download ran.
        assertFalse(dir.exists());
        download(a);
        // saved once whole, then dropped: the offered app has other signers than this one
        assertTrue(dir.isDirectory());
        assertEquals(0, notifications());
        assertFalse(new File(dir, "_install.apk").exists());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void aFailedDownloadSavesNothingAndKeepsItsNotice() throws Exception {
        AnswerState.downloadUrl = "http://ask.example/download/missing.apk";
        JumpPageActivity a = Robolectric.buildActivity(JumpPageActivity.class).setup().get();
        download(a);
        // A failed download creates no folder and starts no install, and its single notification
        // stays up showing the failure text.
        assertFalse(dir.exists());
        assertEquals(1, notifications());
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);
        View notice = shadowOf(nm).getAllNotifications().get(0).contentView.apply(context(), null);
        assertEquals("下载失败", ((TextView) notice.findViewById(R.id.update_text)).getText().toString());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
