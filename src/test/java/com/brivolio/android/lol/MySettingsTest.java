/*
 * Covers the settings screen, the download-folder chooser, feedback, the update page, hero skins
 * and the notice service started at boot. Most checks read shared preferences (setting, user_info,
 * history, lastNoti) after a click, because that is where these screens keep their state.
 * MyEndpoints.FEEDBACK is read directly to see what the server received. Dialogs are reached
 * through ShadowAlertDialog's latest dialog, so each step must open exactly the dialog it clicks
 * next.
 */
package com.brivolio.android.lol;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.brivolio.stub.MyEndpoints;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.TimeUnit;

import static com.brivolio.android.lol.MyActivityTest.signIn;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Settings, download folder, feedback, updates, hero skins and push notices. */
public class MySettingsTest extends ServerTestBase {

    @Test
    public void settingsSignOutTogglesQualityAndHistory() {
        signIn(10010);
        SettingActivity s = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Each toggle must write its flag. The defaults passed to the reads below are the opposite
        // of the expected values, so a missing write fails them.
        s.findViewById(R.id.network_setting).performClick();
        s.findViewById(R.id.push_setting).performClick();
        assertFalse(context().getSharedPreferences("setting", 0).getBoolean("push_setting", true));
        assertTrue(context().getSharedPreferences("setting", 0).getBoolean("network_setting", false));
        s.findViewById(R.id.default_play_qualit_re).performClick();
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        assertEquals(1, context().getSharedPreferences("setting", 0).getInt("play_qualit", 0));
        assertEquals(s.getString(R.string.gaoqing), ((TextView) s.findViewById(R.id.default_play_qualit)).getText().toString());
        s.findViewById(R.id.clear_play_history).performClick();
        // Clearing history must store an empty play_list; if the key were removed instead, the
        // read would return the null default and fail.
        assertEquals("", context().getSharedPreferences("history", 0).getString("play_list", null));
        s.findViewById(R.id.about_us).performClick();
        Intent about = shadowOf(s).getNextStartedActivity();
        // The About screen is built from the Intent that Settings started, and must show version
        // 1.5.
        AboutActivity a = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("当前版本：1.5", ((TextView) a.findViewById(R.id.curr_ver)).getText().toString());
        s.findViewById(R.id.user_manage).performClick();
        // Confirming sign-out must reset login_uid and the name label. The looper is idled first
        // so any posted UI update runs before the checks.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(-1, context().getSharedPreferences("user_info", 0).getInt("login_uid", -1));
        assertEquals(s.getString(R.string.no_login), ((TextView) s.findViewById(R.id.user_name)).getText().toString());
    }

    @Test
    public void downloadFolderIsSavedAndReturnedOnlyWhenWritable() {
        File dir = new File(Environment.getExternalStorageDirectory(), "videos");
        // The folder is created before it is stored as downPath, because saving returns result
        // code 200 with the path only for a folder that can be written.
        dir.mkdirs();
        context().getSharedPreferences("setting", 0).edit().putString("downPath", dir.getPath()).commit();
        SetCachePathActivity p = Robolectric.buildActivity(SetCachePathActivity.class).setup().get();
        p.findViewById(R.id.save).performClick();
        assertEquals(200, shadowOf(p).getResultCode());
        assertEquals(dir.getPath(), shadowOf(p).getResultIntent().getStringExtra("path"));

        p = Robolectric.buildActivity(SetCachePathActivity.class).setup().get();
        p.findViewById(R.id.new_field).performClick();
        AlertDialog name = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(name).getView()).setText("赛季二");
        // The name dialog's view is the EditText itself. The new folder is created under the
        // stored folder, and its absolute path is returned.
        name.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(200, shadowOf(p).getResultCode());
        assertEquals(new File(dir, "赛季二").getAbsolutePath(), shadowOf(p).getResultIntent().getStringExtra("path"));

        File notAFolder = new File(dir, "a.txt");
        // A regular file stored as downPath cannot hold a new folder, so the chooser refuses with
        // a toast: that path followed by the not-writable text.
        UtilTools.saveStringToFile(notAFolder, "x");
        context().getSharedPreferences("setting", 0).edit().putString("downPath", notAFolder.getPath()).commit();
        p = Robolectric.buildActivity(SetCachePathActivity.class).setup().get();
        p.findViewById(R.id.new_field).performClick();
        assertEquals(notAFolder.getPath() + "不可写,无法创建文件夹", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackIsPostedAndKeptButEmptyTextIsRefused() throws Exception {
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        f.findViewById(R.id.feedback_submit).performClick();
        assertEquals(f.getString(R.string.no_feed_content), ShadowToast.getTextOfLatestToast());
        // The list size is taken before posting, so the new entry can be found at index before.
        int before = MyEndpoints.FEEDBACK.size();
        ((EditText) f.findViewById(R.id.feed_con)).setText("播放:卡顿");
        ((EditText) f.findViewById(R.id.feed_concat)).setText("qq 123");
        // The colon typed in the text is removed before sending, and a --info( block is appended
        // to the content; the contact goes through as typed.
        f.findViewById(R.id.feedback_submit).performClick();
        // The submit button is disabled while posting and enabled again afterwards, which marks
        // the end of the request.
        waitFor(() -> f.findViewById(R.id.feedback_submit).isEnabled());
        assertEquals(f.getString(R.string.thanks_feedback), ShadowToast.getTextOfLatestToast());
        assertEquals(before + 1, MyEndpoints.FEEDBACK.size());
        assertTrue(MyEndpoints.FEEDBACK.get(before).get("content").startsWith("播放卡顿 --info("));
        assertEquals("qq 123", MyEndpoints.FEEDBACK.get(before).get("contact"));
    }

    @Test
    public void updatePageShowsNewerVersionAndItsDownloadButtonOpensTheAppPage() throws Exception {
        UpdateInfoActivity u = Robolectric.buildActivity(UpdateInfoActivity.class).setup().get();
        // The download button appears only once a newer version's details have loaded; the text
        // starts with 1.6, newer than the 1.5 on the About screen.
        waitFor(() -> u.findViewById(R.id.replease_down).getVisibility() == View.VISIBLE);
        assertTrue(((TextView) u.findViewById(R.id.content)).getText().toString().startsWith("1.6版"));
        u.findViewById(R.id.replease_down).performClick();
        assertEquals("http://app.example/detail/lolvideo/?from=app", shadowOf(u).getNextStartedActivity().getDataString());
    }

    @Test
    public void skinIsDownloadedUnpackedAndAppliedForTheUserCentre() throws Exception {
        signIn(10011);
        ChangeHeroActivity h = Robolectric.buildActivity(ChangeHeroActivity.class).setup().get();
        GridView grid = (GridView) h.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter() != null);
        assertEquals(3, grid.getAdapter().getCount());
        // Position 1 is the second skin. It is not downloaded yet, so the click offers a download
        // dialog whose positive button starts the download.
        grid.performItemClick(null, 1, 1);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        // The skin is unpacked into the skin path plus its id, 2, and the zip beside it is
        // deleted. The wait lasts until both sample files exist and the zip is gone.
        File skin = new File(UtilTools.getAppFilePath(context(), "skin") + "2");
        waitFor(() -> new File(skin, "1.png").exists() && new File(skin, "sound.wav").exists()
                && !new File(skin.getPath() + ".zip").exists());
        ShadowLooper.idleMainLooper();
        // With the skin present, the same click opens a preview instead. Confirming it stores
        // index 2 under a key with the uid appended, hero_index_10011.
        grid.performItemClick(null, 1, 1);
        AlertDialog preview = ShadowAlertDialog.getLatestAlertDialog();
        preview.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(2, context().getSharedPreferences("setting", 0).getInt("hero_index_10011", 1));
        // Opening MyActivity must keep the chosen index and not reset it to the default.
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        assertEquals(2, context().getSharedPreferences("setting", 0).getInt("hero_index_10011", 1));
    }

    @Test
    public void skinThatFailsToDownloadCanBeTriedAgain() throws Exception {
        // a list kept from an earlier visit, naming a skin the server no longer has
        File list = new File(UtilTools.getAppFilePath(context(), "data") + "change_hero");
        list.getParentFile().mkdirs();
        // No wait follows before the click, so the grid must be filled from this file straight
        // away.
        UtilTools.saveStringToFile(list, "{\"error_code\":0,\"result\":[{\"id\":1,\"default_img\":\"\",\"zip_url\":\"\"},"
                + "{\"id\":9,\"default_img\":\"\",\"zip_url\":\"http://app.example/my/skin/9.zip\"}]}");
        ChangeHeroActivity h = Robolectric.buildActivity(ChangeHeroActivity.class).setup().get();
        GridView grid = (GridView) h.findViewById(R.id.grid_view);
        grid.performItemClick(null, 1, 1);
        AlertDialog download = ShadowAlertDialog.getLatestAlertDialog();
        download.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // After the failure toast, a second click must open a new dialog, so the failed download
        // does not block another try.
        waitFor(() -> "下载失败".equals(ShadowToast.getTextOfLatestToast()));
        grid.performItemClick(null, 1, 1);
        assertNotSame(download, ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void bootStartsNoticeServiceThatShowsANewerNoticeOnlyWhenPushIsOn() throws Exception {
        // The boot receiver must start NoticeService by its component name.
        new StartupReceiver().onReceive(context(), new Intent(Intent.ACTION_BOOT_COMPLETED));
        Intent started = shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(NoticeService.class.getName(), started.getComponent().getClassName());
        NotificationManager nm = (NotificationManager) context().getSystemService(Context.NOTIFICATION_SERVICE);

        context().getSharedPreferences("setting", 0).edit().putBoolean("push_setting", false).commit();
        ServiceController<NoticeService> service = Robolectric.buildService(NoticeService.class).create();
        // Moving the main looper 10 minutes forward runs the service's scheduled check. With push
        // off, no notification may appear; the half-second sleep gives any background fetch time
        // to finish.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        Thread.sleep(500);
        assertEquals(0, shadowOf(nm).getAllNotifications().size());

        context().getSharedPreferences("setting", 0).edit().putBoolean("push_setting", true).commit();
        // With push on, the next scheduled check must post one notification and record notice id 3
        // in lastNoti.
        ShadowLooper.idleMainLooper(10, TimeUnit.MINUTES);
        waitFor(() -> shadowOf(nm).getAllNotifications().size() == 1
                && context().getSharedPreferences("lastNoti", 0).getInt("lastPushiId", 0) == 3);
        Notification n = shadowOf(nm).getAllNotifications().get(0);
        assertEquals("新视频上线", n.tickerText.toString());
        assertEquals(MainActivity.class.getName(),
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());
        service.destroy();
        // Destroying the service must cancel its schedule, leaving nothing queued on the main
        // looper.
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }
}
