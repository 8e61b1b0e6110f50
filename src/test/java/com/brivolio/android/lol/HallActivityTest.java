/*
 * Drives HallActivity through Robolectric against the server that ServerTestBase provides. It
 * covers the four-tab question hall, one topic's list with paging, keyword search from two entry
 * points, and recovery after a failed load. Each test picks the mode with Intent extras: "from" 1
 * with a class pair for a topic, "from" 2 with an id for a keyword. It then waits on a visible
 * condition before checking items, toasts or the Intent that was started.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.app.ListFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.ListView;

import com.brivolio.utils.HackyViewPager;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class HallActivityTest extends ServerTestBase {

    /**
     * setup() runs the whole create/start/resume lifecycle, so the views exist and the first load
     * has been triggered as in a real start.
     */
    private static HallActivity start(Intent intent) {
        return Robolectric.buildActivity(HallActivity.class, intent).setup().get();
    }

    private static String question(HallActivity a, int i) {
        // Each entry in items is an Object[] row whose index 1 holds the question title; if that
        // row layout changes, this cast throws ClassCastException.
        return (String) ((Object[]) a.items.get(i))[1];
    }

    @Test
    public void tabsListTheirQuestionsAndOpenTheDetail() throws Exception {
        final HallActivity a = start(new Intent());
        HackyViewPager pager = (HackyViewPager) a.findViewById(R.id.question_pager);
        assertEquals("最新问题", pager.getAdapter().getPageTitle(0));
        assertEquals(4, pager.getAdapter().getCount());
        // Fragment 0 is taken as the first tab's list. Its adapter fills in the background, which
        // is why the count is checked only after the wait.
        final ListFragment tab = (ListFragment) a.getSupportFragmentManager().getFragments().get(0);
        waitFor(() -> tab.getListAdapter().getCount() > 0);
        // latest first: question 12 has the newest time; a page holds 10
        assertEquals(10, tab.getListAdapter().getCount());
        assertEquals("伊泽瑞尔怎么出装？", ((Object[]) tab.getListAdapter().getItem(0))[1]);
        ListView list = tab.getListView();
        // The click on position 0 goes through the list's item listener, which must start the
        // detail screen for the newest question, id 12.
        list.performItemClick(list, 0, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(QuestionDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("12", next.getStringExtra("qid"));
    }

    @Test
    public void topicListShowsOnlyThatTopicAndPagesOnPullUp() throws Exception {
        final HallActivity a = start(new Intent().putExtra("from", 1)
                .putExtra("class", new Object[] { "t1", "专题一" }));
        // In topic mode the pull-to-refresh list becomes visible only after its load finishes, so
        // visibility serves as the readiness signal.
        waitFor(() -> a.refreshListView.getVisibility() == View.VISIBLE);
        assertEquals("专题一", ((android.widget.TextView) a.findViewById(R.id.hall_tip)).getText().toString());
        // t1 holds the six even questions
        assertEquals(6, a.items.size());
        assertEquals("伊泽瑞尔怎么出装？", question(a, 0));
        // A new listener for topic t1 is built directly, so pull-up and pull-down can be called
        // without a gesture. All six rows are already loaded, so the next page is empty and only a
        // toast appears.
        new HallRefreshListener(a, "t1").onPullUpToRefresh(a.refreshListView);
        waitFor(() -> "没有更多问题了".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(6, a.items.size());
        new HallRefreshListener(a, "t1").onPullDownToRefresh(a.refreshListView);
        // currentTab is checked straight after the pull-down call, before the reload finishes; the
        // reload then refills the list to the same six rows.
        assertEquals(1, a.currentTab);
        waitFor(() -> a.items.size() == 6);
    }

    @Test
    public void guessYouLikeAndSearchBoxSearchByKeyword() throws Exception {
        // "from" 2 with an id searches by that keyword instead of showing tabs; the search box
        // stays hidden in this mode, as the check below expects.
        final HallActivity like = start(new Intent().putExtra("from", 2).putExtra("id", "亚索")
                .putExtra("content", "猜你喜欢"));
        waitFor(() -> like.items.size() == 1);
        assertEquals("亚索怎么出装？", question(like, 0));
        assertEquals(View.GONE, like.findViewById(R.id.hall_search).getVisibility());

        final HallActivity hall = start(new Intent());
        // Input made only of spaces must be refused with a toast and must not start a search.
        hall.searchEdit.setText("  ");
        hall.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        hall.searchEdit.setText("提莫");
        hall.searchEdit.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> hall.items.size() == 1);
        assertEquals("提莫怎么出装？", question(hall, 0));
        // Showing results hides the tab pager container. Back then restores it without finishing
        // the activity.
        assertEquals(View.GONE, hall.findViewById(R.id.hall_wiewpager_display).getVisibility());
        // back returns from the results to the tabs
        hall.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(View.VISIBLE, hall.findViewById(R.id.hall_wiewpager_display).getVisibility());
        assertTrue(!hall.isFinishing());
    }

    @Test
    public void failedLoadOffersReloadThatLoadsAgain() throws Exception {
        // Starting with network(-1) sends the first load down the no-network path: the reload text
        // appears and the no_network toast is shown.
        network(-1);
        final HallActivity a = start(new Intent().putExtra("from", 2).putExtra("id", "劫"));
        waitFor(() -> a.reloadText.getVisibility() == View.VISIBLE);
        assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        network(ConnectivityManager.TYPE_WIFI);
        // After the switch to Wi-Fi, clicking the reload text must run the load again and bring
        // the list back into view.
        a.reloadText.performClick();
        waitFor(() -> a.items.size() == 1);
        assertEquals(View.VISIBLE, a.refreshListView.getVisibility());
    }
}
