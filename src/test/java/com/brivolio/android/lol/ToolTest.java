/*
 * Covers the tool tab: the menu entries, the in-app browser, player search, binding and following,
 * link routing in the record-page web view, and the update and notice dialogs shown at start.
 * Lookups go through ready and lookup, which wait for the server list, choose its first entry and
 * type a name. The resulting Intents are read with next and replayed with ToolsTest.start.
 * recordPage builds the expected record URL from a fixed server name and the player name.
 * ToolsTest.breakData swaps the server's data folder for a broken one, and it is always undone in
 * a finally block.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Message;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import java.net.URLEncoder;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static com.brivolio.android.lol.ToolsTest.start;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolTest extends ServerTestBase {

    /**
     * Takes the next recorded started Intent, so each call consumes one; returns null when nothing
     * was started.
     */
    private static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /**
     * Last URL the shadowed WebView was asked to load.
     */
    private static String loaded(Activity a, int id) {
        return shadowOf((WebView) a.findViewById(id)).getLastLoadedUrl();
    }

    /** Looks the name up on the first server of the list; info/search as the intent gives. */
    private static GetResultActivity lookup(Intent it, String name) throws Exception {
        GetResultActivity a = ready(it, name);
        a.findViewById(R.id.submit).performClick();
        return a;
    }

    /** The lookup screen with the server list loaded, its first server chosen and the name typed. */
    private static GetResultActivity ready(Intent it, String name) throws Exception {
        // A null Intent becomes a plain Intent for the class, so neither the search nor the info
        // extra is set.
        final GetResultActivity a = start(GetResultActivity.class, it);
        final Spinner spinner = (Spinner) a.findViewById(R.id.spinner);
        // The spinner gets an adapter only after the server list arrives; its item listener is
        // then called by hand with position 0 so the first server is the chosen one.
        waitFor(() -> spinner.getAdapter() != null);
        spinner.getOnItemSelectedListener().onItemSelected(spinner, null, 0, 0);
        ((EditText) a.findViewById(R.id.edit_text)).setText(name);
        return a;
    }

    private static String recordPage(String name) throws Exception {
        // Both parts are percent-encoded as UTF-8, so the same name always yields the same URL to
        // compare against.
        return "http://lolbox.duowan.com/phone/playerDetail.php?sn=" + URLEncoder.encode("电信一", "utf-8") + "&target=" + URLEncoder.encode(name, "utf-8");
    }

    @Test
    public void toolTabOpensMenuWhoseEntriesReachTheirScreens() {
        MainActivity main = start(MainActivity.class, null);
        main.getTabHost().setCurrentTabByTag("tool");
        assertEquals("tool", main.getTabHost().getCurrentTabTag());
        // Robolectric's TabHost keeps the tab's intent: the tab, then the screen it starts
        Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("tool")).getContentAsIntent();
        assertEquals(ToolActivity.class.getName(), tab.getComponent().getClassName());
        Activity tool = start(ToolActivity.class, tab);
        // ids and screens pair up by index; only the first entry, the forum, also carries a url
        // extra taken from bbs_url.
        int[] ids = {R.id.to_bbs, R.id.tool2, R.id.tool3, R.id.tool4, R.id.tool5, R.id.tool6, R.id.tool7};
        Class<?>[] screens = {BrowerActivity.class, GetResultActivity.class, HeroListActivity.class, GoodItemActivity.class,
                SkillActivity.class, FuwenActivity.class, Tianfu_Activity.class};
        for (int i = 0; i < ids.length; i++) {
            tool.findViewById(ids[i]).performClick();
            Intent it = next(tool);
            assertEquals(screens[i].getName(), it.getComponent().getClassName());
            if (i == 0) {
                assertEquals(tool.getString(R.string.bbs_url), it.getStringExtra("url"));
            }
        }
    }

    @Test
    public void forumPageLoadsUrlAndLivePicksLiveLayout() {
        Intent it = new Intent(context(), BrowerActivity.class).putExtra("url", "http://app.example/bbs/");
        BrowerActivity forum = start(BrowerActivity.class, it);
        assertEquals("http://app.example/bbs/", loaded(forum, R.id.web_view));
        // A plain page leaves keepScreenOn off, and the live extra turns it on.
        assertFalse(forum.findViewById(R.id.web_view).getKeepScreenOn());
        // putExtra changes the same Intent object; forum was already built, so it is unaffected.
        BrowerActivity live = start(BrowerActivity.class, it.putExtra("live", true));
        assertTrue(live.findViewById(R.id.web_view).getKeepScreenOn());
        // The back view finishes the activity.
        forum.findViewById(R.id.activity_back).performClick();
        assertTrue(forum.isFinishing());
    }

    @Test
    public void searchOpensThePlayersRecordPage() throws Exception {
        // With the search extra, submit opens the record page through CommonWebViewActivity, which
        // loads its url extra into the res_result_t web view.
        GetResultActivity a = lookup(new Intent(context(), GetResultActivity.class).putExtra("search", true), "风行者");
        Intent it = next(a);
        assertEquals(recordPage("风行者"), it.getStringExtra("url"));
        assertEquals(recordPage("风行者"), loaded(start(CommonWebViewActivity.class, it), R.id.res_result_t));
    }

    @Test
    public void bindingAKnownPlayerOpensTheRecordPageAndAnUnknownOneNothing() throws Exception {
        // A name the server does not know ends with the loading view gone and no activity started.
        final GetResultActivity unknown = lookup(null, "nobody");
        waitFor(() -> unknown.findViewById(R.id.over_loading).getVisibility() == View.GONE);
        assertNull(next(unknown));

        // a failing server ends the wait with the timeout message
        final GetResultActivity failed = ready(null, "风行者");
        // Breaking the data only after ready keeps the server list loadable, so only the player
        // lookup fails.
        ToolsTest.breakData("tool/players.json");
        try {
            failed.findViewById(R.id.submit).performClick();
            waitFor(() -> failed.findViewById(R.id.over_loading).getVisibility() == View.GONE
                    && failed.getString(R.string.network_timeout).equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // With no arguments, the server is pointed back at its original data folder.
            ToolsTest.breakData();
        }

        // not bound: the panel's button opens the lookup in bind mode
        ResultActivity empty = start(ResultActivity.class, null);
        empty.findViewById(R.id.binding).performClick();
        // The binding button opens the lookup with info set to true.
        assertTrue(next(empty).getBooleanExtra("info", false));

        // With no info extra the lookup binds: it starts ResultActivity and stores the name under
        // bind_name in "setting", and a new ResultActivity then loads that player's record page.
        final GetResultActivity a = lookup(null, "风行者");
        // peek rather than next, so the wait does not consume the Intent asserted below.
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(ResultActivity.class.getName(), next(a).getComponent().getClassName());
        assertEquals("风行者", a.getSharedPreferences("setting", 0).getString("bind_name", ""));
        assertEquals(recordPage("风行者"), loaded(start(ResultActivity.class, null), R.id.webView));
    }

    @Test
    public void followedPlayersAreListedAndOpenTheirPage() throws Exception {
        // info false selects follow mode; following the same name a second time must give the
        // repeat toast.
        Intent follow = new Intent(context(), GetResultActivity.class).putExtra("info", false);
        final GetResultActivity a = lookup(follow, "风行者");
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        // The repeat toast is checked at once, with no wait after this second lookup.
        lookup(follow, "风行者");
        assertEquals(a.getString(R.string.care_fail_repeat), ShadowToast.getTextOfLatestToast());

        // With showed set to 1, ResultActivity lists the followed players; the one follow above
        // gives one row.
        ResultActivity r = start(ResultActivity.class, new Intent(context(), ResultActivity.class).putExtra("showed", 1));
        ListView list = (ListView) r.findViewById(R.id.list_view);
        assertEquals(1, list.getAdapter().getCount());
        // getView builds the row directly so its texts can be read; the win rate is 60 / (60 + 40)
        // = 60.00%.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("黄金3", ((TextView) row.findViewById(R.id.tier)).getText().toString());
        assertEquals("匹配:(胜:60,负:40,胜率:60.00%)", ((TextView) row.findViewById(R.id.res)).getText().toString());
        list.performItemClick(row, 0, 0);
        assertEquals(recordPage("风行者"), next(r).getStringExtra("url"));
    }

    @Test
    public void webPageRoutesItemHeroAndOtherLinks() throws Exception {
        final CommonWebViewActivity w = start(CommonWebViewActivity.class,
                new Intent(context(), CommonWebViewActivity.class).putExtra("url", recordPage("风行者")));
        WebView web = (WebView) w.findViewById(R.id.res_result_t);
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "detail://2");
        assertEquals(2, next(w).getIntExtra("id", -1));

        // A detail_name link carries a URL-encoded hero name; the app looks it up on the server
        // and opens HeroDetailActivity with its id, 3 for this name, once the reply arrives.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://lolbox.duowan.com/phone/detail_name://" + URLEncoder.encode("守卫", "utf-8"));
        waitFor(() -> shadowOf(w).peekNextStartedActivity() != null);
        Intent hero = next(w);
        assertEquals(HeroDetailActivity.class.getName(), hero.getComponent().getClassName());
        assertEquals(3, hero.getIntExtra("id", -1));

        // a reply without the skill list or the stats still opens the hero's page
        Message reply = new Message();
        // The reply holds only result.id; the handler must still start the hero page, with id 5.
        reply.getData().putString("init", "{\"result\":{\"id\":5}}");
        new HeroDetailHandler(w).handleMessage(reply);
        assertEquals(5, next(w).getIntExtra("id", -1));

        // An unknown name ends in a toast; only its presence is checked.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://lolbox.duowan.com/phone/detail_name://nobody");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        // Any other link reopens in the app with the link as its url extra.
        shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://app.example/other");
        assertEquals("http://app.example/other", next(w).getStringExtra("url"));
    }

    @Test
    public void startPromptsUpdateWhenServerIsNewerAndShowsNoticeOnce() throws Exception {
        // At start ResultActivity shows both the update prompt and the notice; both are looked up
        // by title through VideoTest.dialog.
        ResultActivity r = start(ResultActivity.class, null);
        waitFor(() -> VideoTest.dialog("更新提示") != null && VideoTest.dialog("新版本活动") != null);
        // The shown notice's id, 3, is stored under lastNotiId.
        assertEquals(3, context().getSharedPreferences("lastNoti", 0).getInt("lastNotiId", 0));
        // 查看 opens the notice's page in another browser where the named one is missing
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent page = new Intent(Intent.ACTION_VIEW, Uri.parse("http://app.example/detail/lolvideo/?from=noti"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "org.example.browser";
        browser.activityInfo.name = "org.example.browser.Main";
        shadowOf(context().getPackageManager()).addResolveInfoForIntent(page, browser);
        VideoTest.dialog("新版本活动").getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Idles so the start triggered by the click runs before the Intent is read.
        ShadowLooper.idleMainLooper();
        // Only the data is compared, because the component is whichever browser resolved it.
        assertEquals(page.getData(), next(r).getData());

        // Forgets the first run's dialogs so only the second run's can be seen.
        ShadowDialog.reset();
        // With versionCode raised to 16 no update prompt is expected, and the notice already
        // stored under lastNotiId is not shown again.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionCode = 16;
        start(ResultActivity.class, null);
        // Nothing marks that no dialog will come, so this waits a fixed 30 × 50 ms = 1.5 s, idling
        // the looper each time, before checking.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }
}
