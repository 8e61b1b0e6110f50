/*
 * Drives the video tab, the search screen and the live player through Robolectric against a local
 * HTTP server, checking lists, dialogs, stored preferences and the Intents each tap starts. Every
 * screen goes through start, which records its controller so that stopThreads can end it. It also
 * records online VideoActivity instances so their ad rotation threads can be stopped. Helpers find
 * lists and dialogs by id or title, click rows and dialog buttons, and then idle the main looper
 * so the click's posted work runs. Work done off the main thread is awaited with waitFor polling
 * rather than fixed delays.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.io.File;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The video tab, its search and live screens against the stand-in server (data/video). */
public class VideoTest extends ServerTestBase {

    /**
     * Controllers of every screen a test starts, in start order; stopThreads pauses, stops and
     * destroys each one.
     */
    private final List<ActivityController<?>> started = new ArrayList<>();
    /** Video screens started online: each runs an ad rotation thread. */
    private final List<VideoActivity> rotating = new ArrayList<>();

    /**
     * Each test begins on Wi-Fi with no recorded toasts or dialogs, so the latest-toast and
     * dialog-by-title lookups see only this test's output.
     */
    @Before
    public void freshState() throws Exception {
        CacheTest.newInstances();
        network(ConnectivityManager.TYPE_WIFI);
        ShadowToast.reset();
        ShadowDialog.reset();
    }

    /** Ends the screens (their watcher threads stop on pause), the ad rotation and the downloads. */
    @After
    public void stopThreads() throws Exception {
        // The ad runnable is assigned by the screen's own thread, so it may still be null right
        // after setup; the test waits for it before setting the stop flag, or the thread would
        // keep running into later tests.
        for (VideoActivity v : rotating) {
            waitFor(() -> v.adRunnable != null);
            v.adRunnable.isStop = true;
        }
        for (ActivityController<?> c : started) {
            c.pause().stop().destroy();
        }
        // The download manager is a shared instance and its downloads would outlive the test, so
        // it is stopped here.
        FileDownManage.getInstance(context()).stop();
        // A static field survives into the next test in the same JVM, so the handler of a
        // destroyed screen is dropped.
        CacheActivity.cacheHandler = null;
    }

    /**
     * setup drives the screen through create, start and resume, so callers get a fully shown
     * activity.
     */
    private <T extends Activity> T start(Class<T> cls, Intent it) {
        ActivityController<T> c = Robolectric.buildActivity(cls, it);
        started.add(c);
        T a = c.setup().get();
        // Offline starts run no ad rotation, so only screens started with a network are queued for
        // stopping.
        if (a instanceof VideoActivity && UtilTools.checkNetworkInfo(a) != 0) {
            rotating.add((VideoActivity) a);
        }
        return a;
    }

    /** The video tab as MainActivity holds it: the first tab's Intent, started. */
    private VideoActivity home() throws Exception {
        // The video tab must be the current one, and its tab spec Intent is started as the tab
        // host would start it.
        MainActivity main = start(MainActivity.class, null);
        assertEquals("video", main.getTabHost().getCurrentTabTag());
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("video")).getContentAsIntent();
        final VideoActivity v = start(VideoActivity.class, tab);
        // The video list fills from a background load, so the helper returns only once the list
        // has at least one row.
        waitFor(() -> list(v, R.id.videoListView).getAdapter() != null && list(v, R.id.videoListView).getAdapter().getCount() > 0);
        return v;
    }

    private static ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    /**
     * Returns null past the end instead of throwing, so waitFor can poll a list that is still
     * filling; every row view is expected to be a TextView.
     */
    private static String row(ListView list, int position) {
        return list.getAdapter().getCount() <= position ? null : ((TextView) list.getAdapter().getView(position, null, list)).getText().toString();
    }

    /**
     * Matches on the shown title; String.valueOf turns a missing title into "null", so a null
     * title never matches.
     */
    static AlertDialog dialog(String title) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && title.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))) {
                return (AlertDialog) d;
            }
        }
        return null;
    }

    /** A dialog button's click arrives through the main looper. */
    private static void press(AlertDialog d, int button) {
        d.getButton(button).performClick();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Robolectric hands out each started Intent once and returns null when none was started, which
     * lets tap report "nothing opened".
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** Taps row position of the video list and one button of the dialog it opens. */
    private static Intent tap(VideoActivity v, int position, int button) {
        ListView videos = list(v, R.id.videoListView);
        // A fresh row view is built for the click, and the position doubles as the row id.
        videos.performItemClick(videos.getAdapter().getView(position, null, videos), position, position);
        ShadowLooper.idleMainLooper();
        // v.dialog is the dialog the row click just created, so each tap presses a button on a new
        // dialog.
        press(v.dialog, button);
        return next(v);
    }

    @Test
    public void homeShowsCategoriesSeasonsVideosAndRecentPlays() throws Exception {
        VideoActivity v = home();
        assertNotNull(dialog(v.getString(R.string.new_alert)));
        // the drawer opens with the categories, then closes itself after 3 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        // After 1 s of the 3 s the drawer is still open; 3 s more (4 s in total) is past its
        // close.
        assertEquals(View.VISIBLE, v.findViewById(R.id.main_over).getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        assertEquals(View.GONE, v.findViewById(R.id.main_over).getVisibility());

        ListView seasons = list(v, R.id.seasonListView), videos = list(v, R.id.videoListView);
        // Three seasons: row 0 is the history row and row 1 is the first season from the server.
        assertEquals(3, seasons.getAdapter().getCount());
        assertEquals("最近播放历史", row(seasons, 0));
        assertEquals("每周精选", row(seasons, 1));
        assertEquals("第一周精选", row(videos, 0));
        assertEquals(2, videos.getAdapter().getCount());
        // The season's video list is cached in preferences under its sid key, which lets later
        // offline starts show it.
        assertFalse(v.getSharedPreferences("video_list", 0).getString("sid_101", "").isEmpty());

        // category 17 (hot): its seasons, stored for the next start
        v.findViewById(R.id.cate_hot).performClick();
        assertEquals(View.VISIBLE, v.findViewById(R.id.hot_checked).getVisibility());
        assertEquals(View.GONE, v.findViewById(R.id.recommend_checked).getVisibility());
        // Advances the looper so that delayed posts from the category switch run; the poll that
        // follows then waits for the network result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> "五杀集锦".equals(row(list(v, R.id.videoListView), 0)));
        // The hot category's two seasons are stored in the database for the next start.
        assertEquals(2, DBOpenHelper.getInstance(v).getDateByCate(17).size());

        // a play goes to the history row
        tap(v, 0, DialogInterface.BUTTON_NEGATIVE);
        waitFor(() -> v.getSharedPreferences("history", 0).getString("play_list", "").contains("五杀集锦"));
        // Tapping the history row lists the video just played first.
        seasons.performItemClick(null, 0, 0);
        assertEquals("五杀集锦", row(videos, 0));
        // the click guard holds for 3 s
        seasons.performItemClick(null, 1, 1);
        assertEquals("五杀集锦", row(videos, 0));

        // the new-features dialog shows once per version
        ShadowDialog.reset();
        // A second start with the same version must not show the dialog; the reset before it means
        // only new dialogs are counted.
        start(VideoActivity.class, null);
        assertNull(dialog(v.getString(R.string.new_alert)));
    }

    @Test
    public void offlineStartToastsAndShowsStoredSeasons() throws Exception {
        // home runs first so that seasons are stored; the offline start then has only those to
        // show.
        home();
        network(-1);
        VideoActivity off = start(VideoActivity.class, null);
        assertEquals(off.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        waitFor(() -> list(off, R.id.seasonListView).getAdapter() != null);
        assertEquals("每周精选", row(list(off, R.id.seasonListView), 1));
    }

    @Test
    public void videoDialogShowsInfoPlaysCachesAndCounts() throws Exception {
        final VideoActivity v = home();
        ListView videos = list(v, R.id.videoListView);
        videos.performItemClick(videos.getAdapter().getView(0, null, videos), 0, 0);
        // The info fields are filled once the info request returns, so the test waits for the play
        // count label.
        waitFor(() -> ((TextView) v.dialog.findViewById(R.id.dialog_playcount)).getText().toString().startsWith("播放次数："));
        assertEquals("评分：9.2", ((TextView) v.dialog.findViewById(R.id.dialog_fenshu)).getText().toString());
        for (int id : new int[] { R.id.dialog_fenshu, R.id.dialog_riqi, R.id.dialog_pingcount, R.id.dialog_playcount }) {
            assertEquals(Color.WHITE, ((TextView) v.dialog.findViewById(id)).getCurrentTextColor());
        }
        // substring(5) skips the five characters of the "播放次数：" prefix, leaving the number.
        int plays = Integer.parseInt(((TextView) v.dialog.findViewById(R.id.dialog_playcount)).getText().toString().substring(5));

        press(v.dialog, DialogInterface.BUTTON_NEGATIVE);
        Intent play = next(v);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(CacheTest.MP4, play.getStringExtra("intent_string"));
        assertEquals(1001, play.getIntExtra("vid", 0));
        // Playing reports one play to the server, so the server's info for vid 1001 soon shows the
        // old count plus one.
        waitFor(() -> new String(UtilTools.read(new URL("http://video-api.example/getVideoInfo/x/?vid=1001").openStream()), "utf-8")
                .contains("\"play_count\":" + (plays + 1)));

        Intent other = tap(v, 0, DialogInterface.BUTTON_NEUTRAL);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertEquals("video/*", other.getType());

        // add to the cache: queued, then the same button opens the cache screen
        CacheTest.space(100000);
        tap(v, 0, DialogInterface.BUTTON_POSITIVE);
        waitFor(() -> v.getString(R.string.had_add_cached).equals(ShadowToast.getTextOfLatestToast()));
        // A non-zero cache status means the video now has a row in the cache table.
        assertTrue(DBOpenHelper.getInstance(v).getVIdeoCacheStatus(1001) != 0);

        // on a mobile network online play waits for the setting
        network(ConnectivityManager.TYPE_MOBILE);
        // A null Intent means no player was started; on mobile data the block setting only toasts.
        assertNull(tap(v, 1, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(v.getString(R.string.set_mobile_no_play_online), ShadowToast.getTextOfLatestToast());
        // With no connection the same tap is refused with the no-network toast instead.
        network(-1);
        assertNull(tap(v, 1, DialogInterface.BUTTON_NEGATIVE));
        assertEquals(v.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveSeasonPlaysInTheLivePlayerOrItsPage() throws Exception {
        final VideoActivity v = home();
        // The match category holds the live season; its first row is the live stream.
        v.findViewById(R.id.cate_match).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        waitFor(() -> "春季赛直播".equals(row(list(v, R.id.videoListView), 0)));
        Intent live = tap(v, 0, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(PlayLiveActivity.class.getName(), live.getComponent().getClassName());
        assertEquals(9001, live.getIntExtra("vid", 0));
        // no cache button for the live season
        assertEquals(View.GONE, v.dialog.getButton(DialogInterface.BUTTON_POSITIVE).getVisibility());
        // Row 1 of the live season is a web page, opened in the in-app browser with the live flag
        // set.
        Intent page = tap(v, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals(BrowerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("http://app.example/live/room1.htm", page.getStringExtra("url"));
        assertTrue(page.getBooleanExtra("live", false));
    }

    @Test
    public void searchPanelFillsFromSavedInfoAndAKeywordSearches() throws Exception {
        final VideoActivity v = home();
        // The panel fills from the search info that the home screen saves to disk, so the test
        // waits for that file first.
        waitFor(() -> new File(UtilTools.getAppFilePath(v, "data") + "search_recomm").exists());
        v.findViewById(R.id.search_open).performClick();
        TextView t0 = (TextView) v.findViewById(R.id.text0);
        assertEquals("五杀", t0.getText().toString());
        assertEquals("春季赛", ((TextView) v.findViewById(R.id.text11)).getText().toString());
        // One recommendation row and two about rows are built from the saved info.
        assertEquals(1, ((LinearLayout) v.findViewById(R.id.recomm_list)).getChildCount());
        assertEquals(2, ((LinearLayout) v.findViewById(R.id.about_con)).getChildCount());
        ((LinearLayout) v.findViewById(R.id.recomm_list)).getChildAt(0).performClick();
        assertEquals("http://app.example/activity/", next(v).getDataString());

        // A hot word tap starts the search screen with that word as its key.
        t0.performClick();
        Intent search = next(v);
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertEquals("五杀", search.getStringExtra("key"));
        v.findViewById(R.id.search_close).performClick();
        // Closing removes the inflated panel from the view tree, not just hides it.
        assertNull(v.findViewById(R.id.inflate));
    }

    @Test
    public void searchListsResultsByCategoryKeepsHistoryAndPlays() throws Exception {
        // A key extra makes the screen search as soon as it starts.
        final SearchActivity s = start(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("key", "五杀"));
        waitFor(() -> list(s, R.id.content).getVisibility() == View.VISIBLE);
        assertEquals(2, list(s, R.id.content).getAdapter().getCount());
        // The history holds the keyword followed by "^!", the separator between entries.
        assertEquals("五杀^!", s.getSharedPreferences("setting", 0).getString("search_list", ""));
        // a keyboard's done action comes with no key event: no search, no crash
        ((EditText) s.findViewById(R.id.search_edit1)).onEditorAction(EditorInfo.IME_ACTION_DONE);

        // category 解说 (20) narrows it
        Spinner spinner = (Spinner) s.findViewById(R.id.search_spinner1);
        // Calling the listener directly selects position 5, which is the category 20 entry; the
        // submit then repeats the search with that filter.
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 5, 5);
        s.findViewById(R.id.search_submit).performClick();
        waitFor(() -> list(s, R.id.content).getAdapter().getCount() == 1);
        ListView content = list(s, R.id.content);
        content.performItemClick(null, 0, 0);
        // The result dialog's negative button plays the chosen result, here vid 5001.
        press(((AlertDialog) ShadowDialog.getLatestDialog()), DialogInterface.BUTTON_NEGATIVE);
        Intent play = next(s);
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals(5001, play.getIntExtra("vid", 0));

        // no match (an empty list): the no-result view
        ((EditText) s.findViewById(R.id.search_edit1)).setText("没有这个");
        s.findViewById(R.id.search_submit).performClick();
        waitFor(() -> s.findViewById(R.id.search_no_result).getVisibility() == View.VISIBLE);
        // The result controls are hidden together with the list when nothing matches.
        assertEquals(View.GONE, s.findViewById(R.id.search_util).getVisibility());

        // history: listed, searched again by a tap, cleared in the settings
        SearchActivity h = start(SearchActivity.class, null);
        // Both keywords searched so far, 五杀 and 没有这个, are listed.
        assertEquals(2, list(h, R.id.list).getAdapter().getCount());
        Activity settings = start(SettingActivity.class, null);
        settings.findViewById(R.id.clear_search_history).performClick();
        // After clearing, the history list gets no adapter at all, not an empty one.
        assertNull(list(start(SearchActivity.class, null), R.id.list).getAdapter());

        network(-1);
        // The search toasts no-network when started offline; any context resolves the same string.
        start(SearchActivity.class, new Intent(context(), SearchActivity.class).putExtra("key", "盖伦"));
        waitFor(() -> s.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void bannerRotatesAndATapShowsThatAdsPopUp() throws Exception {
        final VideoActivity v = home();
        final ImageView ad = (ImageView) v.findViewById(R.id.index_ad);
        // Banner images are cached in the img_ad directory under their URL, with '/' and ':'
        // replaced by '%'.
        final String dir = UtilTools.getAppFilePath(v, "img_ad");
        // a banner shows once its image is on disk (each 5 s); its tag is the ad it shows, and
        // the tap shows that ad's pop-up once the pop-up image is on disk too
        waitFor(() -> ad.getVisibility() == View.VISIBLE && new File(dir
                + ("http://images.example/tools/video/ad" + ((Integer) ad.getTag() + 1) + "_pop.png")
                .replace('/', '%').replace(':', '%')).exists());
        int shown = (Integer) ad.getTag();
        ShadowDialog.reset();
        ad.performClick();
        AlertDialog pop = (AlertDialog) ShadowDialog.getLatestDialog();
        // Ad 0's pop-up has a visit button and the others have a download button; each opens a
        // link numbered index + 1.
        assertEquals(shown == 0 ? "去看看" : "立即下载", pop.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        press(pop, DialogInterface.BUTTON_POSITIVE);
        assertEquals("http://app.example/ad/" + (shown + 1), next(v).getDataString());

        // the rotation ends with the screen
        started.remove(started.size() - 1).pause().stop().destroy();
        // Destroying the screen sets the rotation's stop flag itself.
        assertTrue(v.adRunnable.isStop);
    }

    @Test
    public void adImageCutOffMidwayIsFetchedAgain() throws Exception {
        File png = new File(UtilTools.getAppFilePath(context(), "img_ad") + "cut.png");
        // A file left over from an earlier run would make the later exists check pass or fail for
        // the wrong reason.
        png.delete();
        try (ServerSocket server = new ServerSocket(0)) {
            new Thread(() -> {
                try (Socket s = server.accept()) {
                    // The headers promise 100 bytes but only 10 follow.
                    s.getOutputStream().write("HTTP/1.1 200 OK\r\nContent-Length: 100\r\n\r\n0123456789".getBytes());
                    Thread.sleep(300);
                    // Linger 0 makes the close reset the connection, so the reader sees the stream
                    // cut off mid-body rather than a clean end.
                    s.setSoLinger(true, 0);
                } catch (Exception e) {
                }
            }).start();
            new DownImageUtil("http://images.example:" + server.getLocalPort() + "/cut.png", png.getPath()).run();
        }
        // A short download must not leave a partial file that later reads would take as the image.
        assertFalse(png.exists());
        // Fetching again from a complete source writes an image that decodes.
        new DownImageUtil("http://images.example/tools/video/ad1_pop.png", png.getPath()).run();
        assertNotNull(BitmapFactory.decodeFile(png.getPath()));
    }

    @Test
    public void historyKeepsNamesWithQuotes() throws Exception {
        // Quotes and a backslash in the names must survive the history's stored form and its
        // parsing.
        new AddPlayHistory(context(), 7, 101, "\"五杀\" \\ 集锦", "每周\"精选\"", CacheTest.MP4, "", "").run();
        new AddPlayHistory(context(), 8, 101, "第二个", "每周精选", CacheTest.MP4, "", "").run();
        VideoActivity v = home();
        list(v, R.id.seasonListView).performItemClick(null, 0, 0);
        // The newest play is listed first.
        assertEquals("第二个", row(list(v, R.id.videoListView), 0));
        assertEquals("\"五杀\" \\ 集锦", row(list(v, R.id.videoListView), 1));
    }

    /**
     * Native graphics mode is needed so the copied PNGs decode into real bitmaps.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void heroSkinShowsTheChosenSkinOrFallsBack() throws Exception {
        // User 5 has skin index 3 chosen; the skin files for 3 are copies of a bundled drawable
        // found from the basedir property.
        context().getSharedPreferences("user_info", 0).edit().putInt("login_uid", 5).commit();
        context().getSharedPreferences("setting", 0).edit().putInt("hero_index_5", 3).commit();
        File dir = new File(UtilTools.getAppFilePath(context(), "skin") + "3");
        dir.mkdirs();
        File png = new File(System.getProperty("basedir"), "src/main/res/drawable/hero_skin_1.png");
        Files.copy(png.toPath(), new File(dir, "1.png").toPath());
        Files.copy(png.toPath(), new File(dir, "4.png").toPath());
        VideoActivity v = home();
        ImageView img = (ImageView) v.findViewById(R.id.lol_img);
        // The chosen skin loaded from disk shows as a bitmap.
        assertTrue(img.getDrawable() instanceof BitmapDrawable);
        img.performClick();

        // With 1.png removed, the next start stores index 1 for the user instead of the earlier
        // choice.
        new File(dir, "1.png").delete();
        VideoActivity again = start(VideoActivity.class, null);
        assertEquals(1, again.getSharedPreferences("setting", 0).getInt("hero_index_5", 0));
    }

    @Test
    public void updatePromptAndNoticeOnStart() throws Exception {
        final VideoActivity v = home();
        // Both dialogs come from network checks after start, so the test waits until both are
        // shown.
        waitFor(() -> dialog("更新提示") != null && dialog("新版本活动") != null);
        AlertDialog update = dialog("更新提示");
        press(update, DialogInterface.BUTTON_POSITIVE);
        // The update button opens the app's download page.
        assertEquals("http://download.example/detail/lolvideo", next(v).getDataString());
        // without the stock browser, any app that views the page
        press(dialog("新版本活动"), DialogInterface.BUTTON_POSITIVE);
        Intent browser = next(v);
        // A null component means the Intent is implicit, so any app that views the page can take
        // it.
        assertNull(browser.getComponent());
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://app.example/detail/lolvideo/?from=noti", browser.getDataString());
    }

    @Test
    public void livePlayerListsSendsCommentsAndSwipesVolume() throws Exception {
        // The stream address arrives URL-encoded in intent_string.
        Intent it = new Intent(context(), PlayLiveActivity.class).putExtra("vid", 9001).putExtra("name", "春季赛直播")
                .putExtra("intent_string", "http%3A%2F%2Fdownload.example%2Fmedia%2Fv1.m3u8");
        final PlayLiveActivity p = start(PlayLiveActivity.class, it);
        assertEquals("春季赛直播", ((TextView) p.findViewById(R.id.play_title_name)).getText().toString());
        // Opening the comments starts their load; the loading view hides once it is done.
        p.findViewById(R.id.show_comment).performClick();
        waitFor(() -> p.findViewById(R.id.loading).getVisibility() == View.GONE);

        EditText et = (EditText) p.findViewById(R.id.send_comment);
        // An empty send is refused with a toast, and nothing is sent.
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        assertEquals("评论内容不能为空", ShadowToast.getTextOfLatestToast());
        et.setText("好比赛");
        et.onEditorAction(EditorInfo.IME_ACTION_SEND);
        waitFor(() -> "发表成功".equals(ShadowToast.getTextOfLatestToast()));
        final ListView comments = list(p, R.id.comment_list_view);
        // Count 2 is the one comment plus the footer row that the list adds.
        waitFor(() -> comments.getAdapter() != null && comments.getAdapter().getCount() == 2);
        View first = comments.getAdapter().getView(0, null, comments);
        assertEquals("好比赛", ((TextView) first.findViewById(R.id.content_comment_list)).getText().toString());
        // The new comment is floor 1 and, with no login, is posted as a guest.
        assertEquals("1楼", ((TextView) first.findViewById(R.id.position)).getText().toString());
        assertEquals("游客", ((TextView) first.findViewById(R.id.user)).getText().toString());

        // an upward drag on the right fifth raises the volume
        AudioManager audio = (AudioManager) p.getSystemService(Activity.AUDIO_SERVICE);
        // Volume starts at 0, so any rise proves the gesture took effect.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        int w = p.getResources().getDisplayMetrics().widthPixels, h = p.getResources().getDisplayMetrics().heightPixels;
        long t = SystemClock.uptimeMillis();
        // x = w - 5 lies inside the right fifth; the drag runs from the bottom edge to the top.
        p.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w - 5, h - 5, 0));
        p.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, w - 5, h / 2, 0));
        p.onTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, w - 5, 5, 0));
        assertTrue(audio.getStreamVolume(AudioManager.STREAM_MUSIC) > 0);
        assertEquals(View.VISIBLE, p.findViewById(R.id.operation_volume_brightness).getVisibility());
    }

    @Test
    public void liveCommentsNextPageJoinsTheListOnTheMainThread() throws Exception {
        // A vid with no comments yet, so floors count from 1 in this test.
        Intent it = new Intent(context(), PlayLiveActivity.class).putExtra("vid", 9002).putExtra("intent_string", "x");
        final PlayLiveActivity p = start(PlayLiveActivity.class, it);
        p.findViewById(R.id.show_comment).performClick();
        EditText et = (EditText) p.findViewById(R.id.send_comment);
        final ListView comments = list(p, R.id.comment_list_view);
        for (int i = 1; i <= 21; i++) {
            et.setText("评论" + i);
            et.onEditorAction(EditorInfo.IME_ACTION_SEND);
            final String floor = i + "楼";
            // The newest comment is row 0, so its floor shows that send i has landed.
            waitFor(() -> comments.getAdapter() != null && floor.equals(((TextView) comments.getAdapter().getView(0, null, comments)
                    .findViewById(R.id.position)).getText().toString()));
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        // page 1 holds 20 of 21 and the footer; at the footer page 2 loads
        comments.setSelection(comments.getCount() - 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(comments).getOnScrollListener().onScrollStateChanged(comments, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // earlier tests' banner threads post to this looper too, so its messages run one at a time
        // until page 2's post has run
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end;) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(20);
                continue;
            }
            // the list the screen shows changes only on the main thread, with its notice
            assertEquals(21, comments.getAdapter().getCount());
            shadowOf(Looper.getMainLooper()).runOneTask();
            if (comments.getAdapter().getCount() != 21) {
                break;
            }
        }
        // Page 2 adds the 21st comment: 21 rows plus the footer.
        assertEquals(22, comments.getAdapter().getCount());
    }
}
