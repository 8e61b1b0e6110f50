/*
 * Covers the offer wall, its help screen, the partner and game-data download pages in
 * ApkInfoActivity and SearhHeroActivity, and ScannerActivity, each built through Robolectric. The
 * download pages share one check: the download button must start an ACTION_VIEW Intent, and the
 * test compares that Intent's data string with the expected address.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 3 to 6: the offer wall, its help, the download intro pages and the scanner screen. */
public class HuodongTest extends ServerTestBase {

    /**
     * The extras are read as key, value pairs, so ("from", "syx") becomes the extra from=syx. An
     * odd count throws ArrayIndexOutOfBoundsException on the last key.
     */
    private static <T extends Activity> T start(Class<T> cls, String... extras) {
        Intent intent = new Intent(context(), cls);
        for (int i = 0; i < extras.length; i += 2) {
            intent.putExtra(extras[i], extras[i + 1]);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Clicks the download button and returns the address it opens. */
    private static String download(Activity a) {
        a.findViewById(R.id.sh_down).performClick();
        Intent opened = shadowOf(a).getNextStartedActivity();
        // A button that starts anything other than a view Intent fails the calling test here.
        // getNextStartedActivity also takes that Intent off Robolectric's queue.
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        return opened.getDataString();
    }

    @Test
    public void offerWallShowsTheEmptyListAndBackCloses() {
        // count and price must be int extras, which start() cannot add because it takes only
        // strings, so this Intent is built by hand.
        Intent intent = new Intent(context(), AdWallActivity.class).putExtra("count", 10).putExtra("price", 5);
        AdWallActivity a = Robolectric.buildActivity(AdWallActivity.class, intent).setup().get();
        // Runs the queued main-thread work so the adapter and the empty view have settled before
        // the checks.
        ShadowLooper.idleMainLooper();
        ListView list = (ListView) a.findViewById(R.id.adw_listView1);
        assertEquals(a.adapter, list.getAdapter());
        assertEquals(0, list.getCount());
        assertEquals(View.VISIBLE, a.findViewById(android.R.id.empty).getVisibility());
        // With zero rows, the list's empty view is the one shown, and the loading flag must have
        // been reset.
        assertFalse(a.loading);
        a.findViewById(R.id.activity_back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void helpWritesTheFirstVisitFlagAndCloses() {
        // Setting the flag to true first proves that just opening the help screen writes it back
        // to false.
        context().getSharedPreferences("setting", 0).edit().putBoolean("first_huodong", true).commit();
        HuodongHelp a = start(HuodongHelp.class);
        assertFalse(context().getSharedPreferences("setting", 0).getBoolean("first_huodong", true));
        a.findViewById(R.id.adw_help_close).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void apkInfoShowsThePartnerAppAndOpensItsDownload() {
        // The Java literal produces JSON with an escaped backslash before n, which parses to the
        // two characters backslash and n. The check expects a real line break, so the activity
        // must turn that pair into a newline.
        ApkInfoActivity a = start(ApkInfoActivity.class, "from", "syx", "message",
                "{\"result\":{\"appname\":\"手游侠\",\"text\":\"攻略\\\\n礼包\",\"pic\":\"\",\"url\":\"http://download.example/detail/syx\"}}");
        assertEquals("攻略\n礼包", text(a, R.id.down_info));
        assertEquals("手游侠", text(a, R.id.down_title));
        assertEquals("首页", text(a, R.id.activity_search_back));
        assertEquals(View.GONE, a.findViewById(R.id.down_lol_layout).getVisibility());
        assertEquals("http://download.example/detail/syx", download(a));
        a.findViewById(R.id.activity_search_back).performClick();
        assertTrue(a.isFinishing());

        // Without a message extra, the info text stays empty and the game-data layout is shown in
        // its place.
        ApkInfoActivity other = start(ApkInfoActivity.class, "from", "pptv");
        assertEquals("", text(other, R.id.down_info));
        assertEquals(View.VISIBLE, other.findViewById(R.id.down_lol_layout).getVisibility());
    }

    @Test
    public void downloadIntroShowsEachPartnersTextsAndDownload() {
        // Each partner key selects its own info string resource and download URL resource.
        SearhHeroActivity syx = start(SearhHeroActivity.class, "from", "syx");
        assertEquals(syx.getString(R.string.lol_syx_info), text(syx, R.id.down_info));
        assertEquals(syx.getString(R.string.syx_down_url), download(syx));
        SearhHeroActivity pptv = start(SearhHeroActivity.class, "from", "pptv");
        assertEquals("直播", text(pptv, R.id.activity_search_back));
        assertEquals(View.VISIBLE, pptv.findViewById(R.id.down_syx_img).getVisibility());
        assertEquals(pptv.getString(R.string.pptv_down_url), download(pptv));
    }

    @Test
    public void downloadIntroFetchesTheGameDataPackage() throws Exception {
        // The tool key fetches the data package details from the server, and the info text stays
        // empty until they arrive. loldata_info is then filled with version 1.2 and size 0.5K, and
        // the download address carries the same version.
        SearhHeroActivity a = start(SearhHeroActivity.class, "from", "tool");
        assertEquals(View.VISIBLE, a.findViewById(R.id.down_lol_layout).getVisibility());
        waitFor(() -> !text(a, R.id.down_info).isEmpty());
        assertEquals(a.getString(R.string.loldata_info, "1.2", "0.5K"), text(a, R.id.down_info));
        assertEquals("http://download.example/loldata/loldata_1.2.zip", download(a));
    }

    @Test
    public void scannerIsAnEmptyScreen() {
        // Only checks that the screen starts and does not finish itself.
        assertFalse(start(ScannerActivity.class).isFinishing());
    }
}
