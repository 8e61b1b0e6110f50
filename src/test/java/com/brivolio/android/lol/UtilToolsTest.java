/*
 * Checks the UtilTools helpers: the network code for the current connection, address fallback by
 * quality, video type from a URL, and creating the app's file directories.
 */
package com.brivolio.android.lol;

import android.net.ConnectivityManager;

import org.junit.Test;

import java.io.File;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class UtilToolsTest extends ServerTestBase {

    @Test
    public void networkCodes() {
        // network(-1) leaves no connection, which maps to 0; Wi-Fi gives 1 and mobile gives 2.
        network(-1);
        assertEquals(0, UtilTools.checkNetworkInfo(context()));
        network(ConnectivityManager.TYPE_WIFI);
        assertEquals(1, UtilTools.checkNetworkInfo(context()));
        network(ConnectivityManager.TYPE_MOBILE);
        assertEquals(2, UtilTools.checkNetworkInfo(context()));
    }

    @Test
    public void settingAddrFallsBackAndReportsTheQualityUsed() {
        // The returned pair is the address used and the quality it holds; with the third address
        // empty, asking for quality 2 falls back to the second address and reports 1, and with the
        // first two empty the third comes back as 2.
        assertArrayEquals(new String[] { "h", "1" }, UtilTools.getSettingAddr("n", "h", "s", 1));
        assertArrayEquals(new String[] { "h", "1" }, UtilTools.getSettingAddr("n", "h", "", 2));
        assertArrayEquals(new String[] { "s", "2" }, UtilTools.getSettingAddr("", null, "s", 0));
        assertEquals("", UtilTools.getSettingAddr("", "", "", 2)[0]);
    }

    @Test
    public void videoType() {
        // A query string after .m3u8 still counts, the MP4 check ignores case, and other pages or
        // null give 0.
        assertEquals(1, UtilTools.getVideoType("http://download.example/v/1.m3u8?x=1"));
        assertEquals(2, UtilTools.getVideoType("http://download.example/v/1.MP4"));
        assertEquals(0, UtilTools.getVideoType("http://download.example/live.htm"));
        assertEquals(0, UtilTools.getVideoType(null));
    }

    @Test
    public void appFilePathEndsInSeparatorAndIsSeeded() {
        String a = UtilTools.getAppFilePath(context(), "cache/vid");
        assertTrue(a.endsWith(File.separator));
        // A trailing separator in the name yields the same path, so callers may pass either form.
        assertEquals(a, UtilTools.getAppFilePath(context(), "cache/vid/"));
        assertTrue(new File(a).isDirectory());
        // The default "?" can't prefix a real path, so this also proves the downPath setting was
        // written.
        assertTrue(a.startsWith(context().getSharedPreferences("setting", 0).getString("downPath", "?")));
    }
}
