/*
 * Drives the cache screen end to end: videos are queued through AddCacheUtil, FileDownManage
 * downloads them from the media server, and each test reads back the status that DBOpenHelper
 * stores for each video id. Every test starts with freshly built singletons, ample free space and
 * a Wi-Fi connection, and it stops the download manager afterwards. The helpers build
 * CacheActivity on a chosen tab and click its lists and buttons. After each click they idle the
 * main looper so the screen's posted work has run. Downloads run on their own threads, so tests
 * wait for results with waitFor.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.VideoView;

import com.brivolio.stub.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The cache tab against the stand-in media server (stubs/server/data/cache). */
public class CacheTest extends ServerTestBase {

    /**
     * The index lists two segments, which the stub data holds as v1-0.ts and v1-1.ts; the mp4 is a
     * single file that the loader fetches in parts.
     */
    static final String M3U8 = "http://download.example/media/v1.m3u8";
    static final String MP4 = "http://download.example/media/v2.mp4";

    /** The database and download manager singletons start afresh, as in a new process. */
    static void newInstances() throws Exception {
        // Setting the private static instance field to null makes the next getInstance call build
        // a new object, so nothing one test left in these singletons reaches the next.
        for (Class<?> c : new Class<?>[] { DBOpenHelper.class, FileDownManage.class }) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
    }

    @Before
    public void freshState() throws Exception {
        newInstances();
        // 100000 blocks leaves room for every add; the queueing test lowers this to 1000 to
        // provoke the low-space answers.
        space(100000);
        network(ConnectivityManager.TYPE_WIFI);
        Robolectric.buildActivity(MainActivity.class).setup();
        // Clears any toast the launch showed, so the first latest-toast read in a test belongs to
        // that test.
        ShadowToast.reset();
    }

    @After
    public void stopDownloads() {
        // Stops the manager's download work so that no thread keeps writing into the next test's
        // files or database.
        FileDownManage.getInstance(context()).stop();
        CacheActivity.cacheHandler = null; // the screen is gone, as after its onPause
    }

    /** Free blocks (4 KB each) on the card and in the download folder. */
    static void space(int blocks) {
        // The same count is registered for the card and for the app's download folder, so either
        // path reports the same free space; at 4 KB a block, 1000 blocks is about 4 MB and 100000
        // about 400 MB.
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), blocks, blocks, blocks);
        ShadowStatFs.registerStats(UtilTools.getAppFilePath(context()), blocks, blocks, blocks);
    }

    /**
     * The tests read 0 after a refused add or a delete, 2 for a video left waiting on a mobile
     * network, and 1 once the file on disk matches the server's copy.
     */
    private static int status(int vid) {
        return DBOpenHelper.getInstance(context()).getVIdeoCacheStatus(vid);
    }

    private static String cacheDir() {
        return UtilTools.getAppFilePath(context(), "cache/vid");
    }

    private static byte[] media(String name) throws Exception {
        return Files.readAllBytes(StubServer.data("cache/" + name).toPath());
    }

    private static byte[] read(String path) throws Exception {
        return Files.readAllBytes(new File(path).toPath());
    }

    /**
     * The name is built from the id, so video 11 becomes 视频11, which the m3u8 test later expects
     * in the play history and in the player title.
     */
    private static void add(int vid, String addr) {
        new AddCacheUtil(context(), vid, "视频" + vid, 7, "第一季", addr).init();
    }

    /**
     * The toast may come from a background thread, so the check waits for any toast before it
     * compares the text; resetting first keeps an earlier toast from satisfying the wait.
     */
    private static void expectToast(String text, Runnable action) throws Exception {
        ShadowToast.reset();
        action.run();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /**
     * The show extra picks the tab: the tests pair 0 with cached_list, the finished videos, and 1
     * with caching_list, the ones still downloading.
     */
    private static CacheActivity cacheTab(int show) {
        return Robolectric.buildActivity(CacheActivity.class,
                new Intent(context(), CacheActivity.class).putExtra("show", show)).setup().get();
    }

    /**
     * The row view comes from the adapter and the position also serves as the row id; idling
     * afterwards lets the click's handlers and toasts run before the caller asserts.
     */
    private static void tap(CacheActivity a, int listId, int position) {
        ListView list = (ListView) a.findViewById(listId);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        ShadowLooper.idleMainLooper();
    }

    private static void click(CacheActivity a, int id) {
        a.findViewById(id).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void queueingAnswersEachCodeOnItsCondition() throws Exception {
        // With the network type set to -1, the add is refused with no_network before anything is
        // stored.
        network(-1);
        expectToast(context().getString(R.string.no_network), () -> add(1, MP4));
        network(ConnectivityManager.TYPE_WIFI);
        // An empty address gets no_res, and an index that the server does not have gets res_fail.
        expectToast(context().getString(R.string.no_res), () -> add(2, ""));
        expectToast(context().getString(R.string.res_fail), () -> add(3, "http://download.example/media/none.m3u8"));
        // At 1000 blocks (about 4 MB), both the add and the opening of the cache tab warn about
        // space; the sum of statuses, checked after space is restored, shows that all four
        // refusals stored nothing.
        space(1000);
        expectToast(context().getString(R.string.no_space_title), () -> add(4, MP4));
        expectToast("剩余空间已不足500M", () -> cacheTab(0));
        space(100000);
        assertEquals(0, status(1) + status(2) + status(3) + status(4));

        // on a mobile network without permission the video waits paused, and resuming it is refused
        network(ConnectivityManager.TYPE_MOBILE);
        // On a mobile connection the add still succeeds, but it stores status 2 instead of
        // starting the download.
        expectToast(context().getString(R.string.had_add_cached), () -> add(5, MP4));
        assertEquals(2, status(5));
        CacheActivity a = cacheTab(1);
        // Tapping the waiting row tries to resume it; the refusal leaves the status at 2.
        expectToast(context().getString(R.string.set_mobile_no_down), () -> tap(a, R.id.caching_list, 0));
        assertEquals(2, status(5));

        // an address with a broken escape is queued as it came
        expectToast(context().getString(R.string.had_add_cached), () -> add(6, MP4 + "?t=5%"));
        assertEquals(2, status(6));
    }

    @Test
    public void cacheTabOpensWhenTheDownloadFolderCannotBeMade() throws Exception {
        // A plain file sits where downPath expects a parent folder, so the download folder cannot
        // be created; the tab must still open and show the storage line.
        File plain = new File(cacheDir() + "plain");
        assertTrue(plain.createNewFile());
        context().getSharedPreferences("setting", 0).edit().putString("downPath", plain + "/lol").commit();
        CacheActivity a = cacheTab(0);
        assertTrue(((TextView) a.findViewById(R.id.sdcard_info)).getText().toString().startsWith("你的存储空间:共 "));
    }

    @Test
    public void speedThreadsEndWhenTheTabPauses() throws Exception {
        // Both videos are queued on mobile so neither downloads, then both get status 4, the
        // status the resume test uses for an interrupted download, so the caching tab has two rows
        // to show speeds for.
        network(ConnectivityManager.TYPE_MOBILE);
        add(71, MP4);
        add(72, MP4);
        waitFor(() -> status(71) == 2 && status(72) == 2);
        DBOpenHelper.getInstance(context()).updateStatus(71, 4);
        DBOpenHelper.getInstance(context()).updateStatus(72, 4);
        // Threads alive before the tab is built are recorded, so a RateThread left over from an
        // earlier test cannot fail the check.
        Set<Thread> before = Thread.getAllStackTraces().keySet();
        ActivityController<CacheActivity> tab = Robolectric.buildActivity(CacheActivity.class,
                new Intent(context(), CacheActivity.class).putExtra("show", 1)).setup();
        tab.pause();
        waitFor(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof CacheActivity.RateThread && !before.contains(t)));
    }

    @Test
    public void m3u8DownloadsAndTheCachedTabPlaysTheLocalFile() throws Exception {
        add(11, M3U8);
        // Status 1 marks a finished download; by then both segments and the rewritten index are on
        // disk.
        waitFor(() -> status(11) == 1);
        String dir = cacheDir() + "11/";
        assertArrayEquals(media("v1-0.ts"), read(dir + "0.ts"));
        assertArrayEquals(media("v1-1.ts"), read(dir + "1.ts"));
        String index = new String(read(dir + "11.m3u8"), StandardCharsets.UTF_8);
        assertTrue(index.contains("file://" + dir + "0.ts\n") && index.contains("file://" + dir + "1.ts\n"));
        assertFalse(index.contains("./v1-0.ts") || index.contains("http://"));

        CacheActivity a = cacheTab(0);
        ListView list = (ListView) a.findViewById(R.id.cached_list);
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the finished row starts PlayActivity with the local index and records the play
        // in the history preference; the history write is awaited because it can land after the
        // tap returns.
        tap(a, R.id.cached_list, 0);
        Intent play = shadowOf(a).getNextStartedActivity();
        assertEquals(PlayActivity.class.getName(), play.getComponent().getClassName());
        assertEquals("file://" + dir + "11.m3u8", play.getStringExtra("intent_string"));
        waitFor(() -> context().getSharedPreferences("history", 0)
                .getString("play_list", "").startsWith("[{\"id\":11,\"name\":\"视频11\""));

        // The intent the tab sent is fed to PlayActivity to check the title and video path it
        // shows, and that its back button finishes it.
        PlayActivity p = Robolectric.buildActivity(PlayActivity.class, play).setup().get();
        assertEquals("视频11", ((TextView) p.findViewById(R.id.play_title_name)).getText().toString());
        assertEquals("file://" + dir + "11.m3u8", shadowOf((VideoView) p.findViewById(R.id.video_view)).getVideoPath());
        p.findViewById(R.id.activity_back).performClick();
        assertTrue(p.isFinishing());
    }

    @Test
    public void mp4PausesAndResumesFromItsLog() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        add(21, MP4);
        waitFor(() -> status(21) == 2);
        // as left by a download that was running: parts 1-4 and the short tenth part done
        byte[] bytes = media("v2.mp4");
        String file = cacheDir() + "21.mp4";
        Map<Integer, Integer> log = new HashMap<Integer, Integer>();
        // setLength sizes the file to the full video first, so each part's bytes land at their
        // final offsets and the gaps stay for the loader to fill.
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(bytes.length);
            for (int k = 1; k <= 10; k++) {
                // Part k covers bytes from 101*(k-1); parts 1 to 4 get all 101 bytes, parts 5 to 9
                // get none, and part 10 starts at 909 and takes the rest, so a 1000-byte video
                // would give it 91.
                int done = k <= 4 ? 101 : k == 10 ? bytes.length - 909 : 0;
                out.seek(101 * (k - 1));
                out.write(bytes, 101 * (k - 1), done);
                log.put(k, done);
            }
        }
        // The log records the bytes done per part, and status 4 makes the caching tab list the
        // video as an interrupted download.
        DBOpenHelper.getInstance(context()).saveLog(21, log);
        DBOpenHelper.getInstance(context()).updateStatus(21, 4);

        CacheActivity a = cacheTab(1);
        // The first tap, still on mobile, is refused and keeps status 2; the second, on Wi-Fi,
        // resumes from the log.
        tap(a, R.id.caching_list, 0);
        assertEquals(2, status(21));
        network(ConnectivityManager.TYPE_WIFI);
        tap(a, R.id.caching_list, 0);
        // The manager's thread is taken before the wait, so the join checks the same thread that
        // ran this download.
        Thread manager = FileDownManage.getInstance(context()).thread;
        waitFor(() -> status(21) == 1);
        // A byte-for-byte match shows the resumed parts filled the gaps without disturbing the
        // parts already written.
        assertArrayEquals(bytes, read(file));
        manager.join(3000);
        assertFalse("the finished download keeps retrying", manager.isAlive());
    }

    @Test
    public void deletedMp4IsDownloadedAgainInFull() throws Exception {
        add(31, MP4);
        waitFor(() -> status(31) == 1);
        String file = cacheDir() + "31.mp4";
        assertArrayEquals(media("v2.mp4"), read(file));

        CacheActivity a = cacheTab(0);
        assertTrue(((TextView) a.findViewById(R.id.sdcard_info)).getText().toString().startsWith("你的存储空间:共 "));
        // Edit mode makes a row tap select the row instead of playing it, so the delete button
        // removes that video: its status drops to 0, its file goes and its part log is emptied.
        click(a, R.id.edit_cache);
        tap(a, R.id.cached_list, 0);
        click(a, R.id.delete_cached);
        assertEquals(0, status(31));
        assertFalse(new File(file).exists());
        assertEquals(0, DBOpenHelper.getInstance(context()).getLogData(31).size());

        // The second add must fetch the whole file again rather than rely on any leftover log.
        add(31, MP4);
        waitFor(() -> status(31) == 1);
        assertArrayEquals(media("v2.mp4"), read(file));
    }

    @Test
    public void checkedCachingRowsStartAndDelete() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        add(41, MP4);
        add(42, M3U8);
        waitFor(() -> status(41) == 2 && status(42) == 2);
        // Video 41 gets a part log and 42 has none; the delete at the end must clear 41's log as
        // well as both files.
        DBOpenHelper.getInstance(context()).saveLog(41, new HashMap<Integer, Integer>(Map.of(1, 0)));
        CacheActivity a = cacheTab(1);
        click(a, R.id.edit_cache);
        // Checking all the caching rows and pressing start sets both videos to 3, even on the
        // mobile connection; pause returns video 41 to 2.
        click(a, R.id.check_caching_video);
        click(a, R.id.start_video);
        assertEquals(3, status(41));
        assertEquals(3, status(42));
        click(a, R.id.pause_video);
        assertEquals(2, status(41));

        // Deleting the checked rows resets both statuses, removes the mp4 file and the m3u8
        // folder, clears the log and empties the list.
        click(a, R.id.delete_caching);
        assertEquals(0, status(41) + status(42));
        assertFalse(new File(cacheDir() + "41.mp4").exists() || new File(cacheDir() + "42").exists());
        assertEquals(0, DBOpenHelper.getInstance(context()).getLogData(41).size());
        assertEquals(0, ((ListView) a.findViewById(R.id.caching_list)).getAdapter().getCount());
    }

    @Test
    public void failingMp4DownloadsEnd() throws Exception {
        // a server that refuses every part: pausing the video ends its download
        DBOpenHelper.getInstance(context()).setCacheItem(62, "视频62", "http://download.example/media/none.mp4", 7, "第一季", 1000, 3, 2);
        CacheActivity a = cacheTab(1);
        // The manager thread is taken before the tap; the loader field turning non-null shows that
        // the failing download has begun.
        Thread manager = FileDownManage.getInstance(context()).thread;
        waitFor(() -> FileDownManage.getInstance(context()).loader != null);
        // Tapping the running row pauses it at status 2, and the manager thread must then end
        // within five seconds instead of retrying the refused parts.
        tap(a, R.id.caching_list, 0);
        assertEquals(2, status(62));
        manager.join(5000);
        assertFalse("the paused download keeps retrying", manager.isAlive());

        // an address that is no URL: the video goes back to the queue and the loader returns
        Thread loader = new Thread(() -> new FileDownLoader(context(), "download.example/media/v2.mp4", 61).get(null, 1000));
        // The loader runs on its own thread so that an endless restart shows up as a join that
        // times out, not as a hung test.
        loader.start();
        loader.join(5000);
        assertFalse("the loader keeps restarting its parts", loader.isAlive());
    }

    @Test
    public void connectivityChangeResumesWaitingDownloads() throws Exception {
        network(ConnectivityManager.TYPE_MOBILE);
        add(51, MP4);
        waitFor(() -> status(51) == 2);
        // Status 3, the one a checked start sets, is written directly; the connectivity broadcast
        // is sent by hand after the switch to Wi-Fi, and the receiver must pick the video up and
        // finish it.
        DBOpenHelper.getInstance(context()).updateStatus(51, 3);
        network(ConnectivityManager.TYPE_WIFI);
        context().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> status(51) == 1);
        assertArrayEquals(media("v2.mp4"), read(cacheDir() + "51.mp4"));
    }
}
