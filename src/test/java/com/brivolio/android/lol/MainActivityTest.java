/*
 * Checks that MainActivity sets up its tab host and that its static appHandler turns message codes
 * 0 to 5 into six toast strings, in order.
 */
package com.brivolio.android.lol;

import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

public class MainActivityTest extends ServerTestBase {

    @Test
    public void startsWithTabHostAndToastsEachAppMessage() {
        MainActivity a = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertNotNull((TabHost) a.findViewById(android.R.id.tabhost));
        int[] texts = { R.string.no_network, R.string.no_res, R.string.res_fail,
                R.string.had_add_cached, R.string.no_space_title, R.string.set_mobile_no_down };
        // Each code is sent and the main looper idled before the toast is read; for example, what
        // 2 must show res_fail.
        for (int what = 0; what < texts.length; what++) {
            MainActivity.appHandler.sendEmptyMessage(what);
            ShadowLooper.idleMainLooper();
            assertEquals(a.getString(texts[what]), ShadowToast.getTextOfLatestToast());
        }
    }
}
