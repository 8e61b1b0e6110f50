/*
 * Tests the user centre: MyActivity signed in and signed out, LoginActivity, avatar upload through
 * onActivityResult, and video link upload through UploadVidoActivity. Sign-in state is kept only
 * in the user_info shared preferences. The @Before hook clears them and signIn() fills them, so
 * each test starts signed out unless it signs in. Server results are read back through the list
 * counts and button labels MyActivity shows, after waiting for its wait view to be hidden.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.TabActivity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TabHost;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The user centre: the my tab, sign-in, avatar and video upload. */
public class MyActivityTest extends ServerTestBase {

    @Before
    public void signedOut() {
        // commit() writes synchronously, so the next activity built sees no account.
        context().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /**
     * Writes the account keys these tests depend on. The name is u plus the id, so 10001 gives
     * u10001, and the avatar key is set to empty. It is package-private so MySettingsTest can
     * reuse it.
     */
    static void signIn(int uid) {
        context().getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putInt("login_uid", uid)
                .putString("user_name", "u" + uid).putString("head_img_180", "").commit();
    }

    private static MyActivity myTab() {
        // Robolectric does not run a tab's embedded activity, so the tab's intent is started here.
        TabActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.getTabHost();
        // Selecting the my tab only proves the tag exists and can become current. The MyActivity
        // returned below is built separately, not taken from the tab.
        tabs.setCurrentTabByTag("my");
        assertEquals("my", tabs.getCurrentTabTag());
        return Robolectric.buildActivity(MyActivity.class).setup().get();
    }

    @Test
    public void signedOutTabOffersSignInThatWritesTheAccountAndReturns() {
        MyActivity my = myTab();
        my.findViewById(R.id.login_now).performClick();
        Intent next = shadowOf(my).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());

        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        // The QQ button must finish the login screen at once and store a positive uid, with the
        // name QQ用户 followed by that uid.
        login.findViewById(R.id.qq_login).performClick();
        assertTrue(login.isFinishing());
        int uid = context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("login_uid", -1);
        assertTrue(uid > 0);
        assertEquals("QQ用户" + uid, context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_name", null));
    }

    @Test
    public void signedInTabShowsNameAndVideoCountsPerState() throws Exception {
        signIn(10001);
        final MyActivity my = myTab();
        assertEquals("u10001", ((android.widget.TextView) my.findViewById(R.id.user_name)).getText().toString());
        // The wait view is hidden once the video counts have loaded.
        waitFor(() -> my.findViewById(R.id.wait).getVisibility() == View.GONE);
        // two passed videos under the hint header
        assertEquals(3, ((android.widget.ListView) my.findViewById(R.id.list_view_1)).getAdapter().getCount());
        // Each state button shows its label and count on two lines: for 10001, 0 videos are under
        // review and 1 was rejected.
        assertEquals("审核中\n0", ((Button) my.findViewById(R.id.about_con)).getText().toString());
        assertEquals("未通过\n1", ((Button) my.findViewById(R.id.title_info)).getText().toString());
        assertEquals(View.VISIBLE, my.findViewById(R.id.no_data_2).getVisibility());

        // another account, with no videos, on the same tab
        signIn(10002);
        // onPause then onResume makes the tab reload for the account now stored, just as coming
        // back to the tab would.
        my.onPause();
        my.onResume();
        waitFor(() -> my.findViewById(R.id.wait).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, my.findViewById(R.id.no_data_1).getVisibility());
        assertEquals(View.VISIBLE, my.findViewById(R.id.no_data_3).getVisibility());
        assertEquals("已通过\n0", ((Button) my.findViewById(R.id.title)).getText().toString());
        assertEquals("未通过\n0", ((Button) my.findViewById(R.id.title_info)).getText().toString());
    }

    @Test
    public void newAvatarIsUploadedAndKept() throws Exception {
        signIn(10002);
        final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        File jpg = new File(Environment.getExternalStorageDirectory(), "face.jpg");
        // The 200×200 JPEG is written to external storage so that the width checked later (200)
        // proves the settings screen shows this same image.
        ImageIO.write(new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB), "jpg", jpg);
        my.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + jpg.getPath())));
        waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        String url = context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("head_img_180", "");
        // startsWith allows anything to follow the address, which carries the uid 10002.
        assertTrue(url, url.startsWith("http://app.example/my/avatar/10002_180.jpg"));

        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        android.widget.ImageView face = (android.widget.ImageView) settings.findViewById(R.id.user_img);
        waitFor(() -> face.getDrawable() != null);
        assertEquals(200, ((BitmapDrawable) face.getDrawable()).getBitmap().getWidth());
    }

    @Test
    public void avatarOtherThanJpgIsRefused() throws Exception {
        signIn(10002);
        MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        File png = new File(Environment.getExternalStorageDirectory(), "face.png");
        ImageIO.write(new BufferedImage(20, 20, BufferedImage.TYPE_INT_RGB), "png", png);
        my.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("file://" + png.getPath())));
        assertEquals("选择图片出错", ShadowToast.getTextOfLatestToast());
        // The refused PNG leaves the stored avatar as the empty string written by signIn.
        assertEquals("", context().getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("head_img_180", null));

        Robolectric.buildContentProvider(PickerWithoutRows.class).create("picker.example");
        my.onActivityResult(0, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://picker.example/images/1")));
        // A content Uri whose query returns no row takes a different path from the file case and
        // shows a different toast.
        assertEquals("图片类型不支持", ShadowToast.getTextOfLatestToast());
    }

    /** A picker whose content URI holds no row for the picked image. */
    public static class PickerWithoutRows extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Returns a cursor with the requested columns and zero rows.
            return new MatrixCursor(projection);
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void uploadedVideoLinkShowsUnderReview() throws Exception {
        signIn(10003);
        UploadVidoActivity up = Robolectric.buildActivity(UploadVidoActivity.class).setup().get();
        ((EditText) up.findViewById(R.id.video_text)).setText("http://v.example/a b.mp4");
        ((EditText) up.findViewById(R.id.video_name)).setText("我的五杀");
        // The address contains a space, and the upload must still succeed.
        up.findViewById(R.id.upload_submit).performClick();
        waitFor(() -> "视频上传成功".equals(ShadowToast.getTextOfLatestToast()));

        final MyActivity my = Robolectric.buildActivity(MyActivity.class).setup().get();
        waitFor(() -> my.findViewById(R.id.wait).getVisibility() == View.GONE);
        // Once MyActivity loads, 10003's new video must be counted as under review.
        assertEquals("审核中\n1", ((Button) my.findViewById(R.id.about_con)).getText().toString());
    }

    @Test
    public void uploadWithEmptyFieldsIsRefused() {
        UploadVidoActivity up = Robolectric.buildActivity(UploadVidoActivity.class).setup().get();
        // The address is checked before the name: an empty form reports the address, and filling
        // only the address moves on to the name. The final check proves no further toast, such as
        // a success, appeared.
        up.findViewById(R.id.upload_submit).performClick();
        assertEquals("视频地址不能为空", ShadowToast.getTextOfLatestToast());
        ((EditText) up.findViewById(R.id.video_text)).setText("http://v.example/a.mp4");
        up.findViewById(R.id.upload_submit).performClick();
        assertEquals("视频名称不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowToast.shownToastCount() > 2);
    }
}
