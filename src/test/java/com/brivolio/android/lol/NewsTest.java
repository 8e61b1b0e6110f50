/*
 * Drives the news feed under Robolectric against the server that ServerTestBase starts. A
 * TestFragment2 is hosted in a bare FragmentActivity, and the test waits for its first page and
 * banner. A scroll callback then pulls the next page, and a list click is followed through
 * NewsDetailActivity into GentieListActivity and its own paging. Each screen is built from the
 * Intent the previous one recorded as started, so the steps must run in this order. The second
 * test removes the network before hosting and expects only the no-network toast.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.FragmentActivity;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

public class NewsTest extends ServerTestBase {

    /**
     * Builds a fully set-up host activity and adds the fragment with commitNow, so the fragment is
     * attached and its views exist when this returns; android.R.id.content is the activity's root
     * container.
     */
    private static TestFragment2 host() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        TestFragment2 fragment = new TestFragment2();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void newsListWithBannerLoadsOnScrollAndOpensTheNews() throws Exception {
        final TestFragment2 f = host();
        // waitFor idles the main looper until the first page of 10 items has been delivered.
        waitFor(() -> f.newsList.size() == 10);
        assertEquals(2, f.bannerPager.getAdapter().getCount());
        // the footer-less list reaches its end: the next page comes
        new ScrollLoadListener(f).onScroll(f.listView, 0, 11, 11);
        // onScroll(view, first 0, visible 11, total 11) reports the end of the list as visible;
        // two more items arrive, and autoLoad then stays false, so no further page is requested.
        waitFor(() -> f.newsList.size() == 12);
        assertEquals(false, f.autoLoad);

        // Position 1 opens the item whose id, 101, travels as an int extra; Robolectric only
        // records the Intent, so the detail screen is built from it by hand.
        f.onListItemClick(f.listView, null, 1, 0);
        Intent open = shadowOf(f.getActivity()).getNextStartedActivity();
        assertEquals(101, open.getIntExtra("id", 0));
        final NewsDetailActivity d = Robolectric.buildActivity(NewsDetailActivity.class, open).setup().get();
        assertEquals("新闻1：版本资讯", ((TextView) d.findViewById(R.id.news_title)).getText().toString());
        // The title is set from the Intent at once, but the body arrives asynchronously, hence the
        // wait.
        waitFor(() -> d.contentText.getText().length() > 0);
        assertEquals("第1条新闻的正文。", d.contentText.getText().toString());
        assertEquals("23", d.commentCountView.getText().toString());
        d.commentCountView.performClick();
        Intent gentie = shadowOf(d).getNextStartedActivity();
        assertEquals(GentieListActivity.class.getName(), gentie.getComponent().getClassName());

        final GentieListActivity g = Robolectric.buildActivity(GentieListActivity.class, gentie).setup().get();
        waitFor(() -> g.comments.size() == 20);
        // Comments page the same way: 20 on the first page, then a scroll to the end brings 3 more
        // and hasMore becomes false.
        new GentieScrollListener(g).onScroll(g.listView, 0, 20, 20);
        waitFor(() -> g.comments.size() == 23);
        assertEquals(false, g.hasMore);
    }

    @Test
    public void noNetworkTellsTheUser() throws Exception {
        // -1 clears the active NetworkInfo before the fragment is created.
        network(-1);
        final TestFragment2 f = host();
        waitFor(() -> f.getString(R.string.no_network).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, f.newsList.size());
        // Puts a mobile connection back as the active network.
        network(ConnectivityManager.TYPE_MOBILE);
    }
}
