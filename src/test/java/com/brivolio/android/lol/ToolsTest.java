/*
 * Tests the tool screens for runes, summoner skills, items and heroes and both talent calculators,
 * and holds helpers that ToolTest reuses. start builds an activity from a given Intent or a
 * default one. breakData points the server's stub.data folder at files holding only "[", so chosen
 * endpoints fail until a call with no names restores the folder. data resolves the app's cache
 * files, which are used to check what was or was not cached. The tests wait on the progress
 * dialog, toasts, adapters or cache files, because loads finish on the main looper after
 * background work.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ToolsTest extends ServerTestBase {

    /**
     * A null Intent becomes an explicit Intent for cls; setup takes the activity through create,
     * start and resume.
     */
    static <T extends Activity> T start(Class<T> cls, Intent it) {
        return Robolectric.buildActivity(cls, it == null ? new Intent(context(), cls) : it).setup().get();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static File data(String name) {
        // The name is appended directly to the path that getAppFilePath returns, with no separator
        // added here.
        return new File(UtilTools.getAppFilePath(context(), "data") + name);
    }

    /**
     * Read once when the class loads, so it still holds the original folder after breakData has
     * changed the property.
     */
    private static final String DATA = System.getProperty("stub.data");

    /** Points the stand-in at a folder holding only these data files, with no JSON in them, so the
     *  endpoints that read them fail; no names restore its data. */
    static void breakData(String... names) throws IOException {
        // With names, a new temporary folder is made. Without them, dir is the original folder,
        // the loop does nothing, and only the property is restored.
        File dir = names.length == 0 ? new File(DATA) : Files.createTempDirectory("stub").toFile();
        for (String name : names) {
            File f = new File(dir, name);
            f.getParentFile().mkdirs();
            // A lone "[" is not valid JSON, so parsing these files fails.
            Files.write(f.toPath(), "[".getBytes());
        }
        // The system property is what points the server at the folder.
        System.setProperty("stub.data", dir.getPath());
    }

    private static boolean spinnerGone() {
        // The screens show a progress dialog while they load; the latest one being hidden marks
        // the end of loading.
        return !ShadowDialog.getLatestDialog().isShowing();
    }

    @Test
    public void toolScreensEndTheirSpinnerWithoutStorageOrWhenTheServerFails() throws Exception {
        // nothing can be cached without storage, yet the spinner ends
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        start(FuwenActivity.class, null);
        waitFor(ToolsTest::spinnerGone);
        start(SkillActivity.class, null);
        waitFor(ToolsTest::spinnerGone);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);

        // a server error ends the spinner with the timeout message; 重置 works with no talents loaded
        breakData("tools/runes.json", "tools/skills.json", "tools/talent.json");
        try {
            for (Class<? extends Activity> c : Arrays.asList(FuwenActivity.class, SkillActivity.class)) {
                // Resets toasts so a toast from the previous screen cannot satisfy the wait.
                ShadowToast.reset();
                start(c, null);
                waitFor(() -> spinnerGone() && context().getString(R.string.network_timeout).equals(ShadowToast.getTextOfLatestToast()));
            }
            Tianfu_Activity t = start(Tianfu_Activity.class, null);
            // Reset with no talents loaded must leave the full 30-point budget.
            t.findViewById(R.id.tianfu_chongzhi).performClick();
            assertEquals("剩余：30点", text(t, R.id.ji_dian));
        } finally {
            breakData();
        }
    }

    @Test
    public void skillGridOpensDetailFromCache() throws Exception {
        final SkillActivity a = start(SkillActivity.class, null);
        final LinearLayout content = (LinearLayout) a.findViewById(R.id.content);
        // Two child groups appear once skills load; child 1 of the first group is the skill with
        // id 1.
        waitFor(() -> content.getChildCount() == 2);
        ((ViewGroup) content.getChildAt(0)).getChildAt(1).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(1, next.getIntExtra("id", -1));
        // The detail screen shows the skill with no wait, reading what the grid's load cached.
        SkillDetailActivity d = start(SkillDetailActivity.class, next);
        assertEquals("治疗", text(d, R.id.title));
        assertEquals("召唤师等级4", text(d, R.id.title_info));
    }

    @Test
    public void skillsWithoutNetworkSayNoNetwork() {
        network(-1);
        SkillActivity a = start(SkillActivity.class, null);
        // With no network the toast is already shown when start returns, and no skill views are
        // added.
        assertEquals(a.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) a.findViewById(R.id.content)).getChildCount());
    }

    @SuppressWarnings("unchecked")
    private static String firstRune(ListView l) {
        // Returns "" for an empty adapter, so waits that compare names do not fail while the list
        // is emptied and reloaded.
        return l.getAdapter().getCount() == 0 ? "" : ((HashMap<String, String>) l.getAdapter().getItem(0)).get("name");
    }

    @Test
    public void runesLoadByTypeAndTierAndSwitch() throws Exception {
        FuwenActivity a = start(FuwenActivity.class, null);
        final ListView l = (ListView) a.findViewById(R.id.list_view);
        waitFor(() -> l.getAdapter() != null && l.getAdapter().getCount() == 2);
        assertEquals("3级攻击力印记1", firstRune(l));
        a.onClick(a.findViewById(R.id.type));
        // Item 2 of the type dialog switches the rune type; the list empties and reloads.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        // the emptied list lays out while the new type loads
        l.layout(0, 0, 480, 800);
        waitFor(() -> firstRune(l).equals("3级攻击力雕文1"));
        a.onClick(a.findViewById(R.id.level));
        // Item 2 of the tier dialog changes the tier and keeps the type.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
        waitFor(() -> firstRune(l).equals("1级攻击力雕文1"));
        // Each type and tier pair is cached in its own file: fuwen_mark_3 for the first load and
        // fuwen_glyph_1 for the last.
        assertTrue(data("fuwen_glyph_1").exists() && data("fuwen_mark_3").exists());
    }

    @Test
    public void itemCategoryListAndDetail() throws Exception {
        GoodItemActivity g = start(GoodItemActivity.class, null);
        // The category views sit beside the back view and are found by tag, here "1".
        View cat = ((ViewGroup) g.findViewById(R.id.activity_back).getParent()).findViewWithTag("1");
        g.onClick(cat);
        Intent toList = shadowOf(g).getNextStartedActivity();
        assertEquals(1, toList.getIntExtra("id", 0));
        // a first visit whose data comes before the page has loaded shows it once the page is ready
        GoodListActivity first = start(GoodListActivity.class, toList);
        // The list is cached before the page has finished loading; the 200 ms sleep lets it be
        // delivered before onPageFinished is fired by hand.
        waitFor(() -> data("good_1").length() > 0);
        Thread.sleep(200);
        WebView firstWeb = (WebView) first.findViewById(R.id.web_view);
        shadowOf(firstWeb).getWebViewClient().onPageFinished(firstWeb, shadowOf(firstWeb).getLastLoadedUrl());
        // The data reaches the page only once onPageFinished runs.
        assertTrue(shadowOf(firstWeb).getLastLoadedUrl().contains("短剑"));
        // the second visit shows the cached list once the page has loaded
        GoodListActivity list = start(GoodListActivity.class, toList);
        // A second visit reads the cache at once, so no wait comes before the title check.
        assertEquals("-攻击", text(list, R.id.title_info));
        WebView web = (WebView) list.findViewById(R.id.web_view);
        ShadowWebView sw = shadowOf(web);
        sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
        // The list goes to the page as a javascript:show call whose argument is the JSON as a
        // quoted string.
        assertTrue(sw.getLastLoadedUrl().startsWith("javascript:show(\"{") && sw.getLastLoadedUrl().contains("短剑"));
        ((GoodListActivity.Script) sw.getJavascriptInterface("app")).toDetail(2);
        ShadowLooper.idleMainLooper();
        Intent toDetail = shadowOf(list).getNextStartedActivity();
        assertEquals(2, toDetail.getIntExtra("id", 0));

        final GoodDetailActivity d = start(GoodDetailActivity.class, toDetail);
        waitFor(() -> text(d, R.id.title).equals("短剑"));
        // The price line shows the item's own price, 400, and its total, 1160.
        assertEquals("价格:    400    总价:1160", text(d, R.id.title_info));
        ViewGroup parts = (ViewGroup) d.findViewById(R.id.good_list);
        // Two component rows; clicking the first opens item 1's detail.
        assertEquals(2, parts.getChildCount());
        parts.getChildAt(0).performClick();
        assertEquals(1, shadowOf(d).getNextStartedActivity().getIntExtra("id", 0));
    }

    @Test
    public void unknownItemGivesTimeoutToastAndNoCache() throws Exception {
        final GoodDetailActivity d = start(GoodDetailActivity.class,
                new Intent(context(), GoodDetailActivity.class).putExtra("id", 99));
        // The server does not know id 99, so the load ends with the timeout toast and no
        // good_detail_99 file is written.
        waitFor(() -> d.getString(R.string.network_timeout).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(!data("good_detail_99").exists());
    }

    @Test
    public void heroListOpensHeroPageWhoseItemsOpenItemDetail() throws Exception {
        HeroListActivity a = start(HeroListActivity.class, null);
        final GridView grid = (GridView) a.findViewById(R.id.grid_view);
        waitFor(() -> grid.getAdapter().getCount() == 3);
        // Position 1 picks the second hero; its id, 2, appears in the hero page URL along with
        // needPage=1.
        grid.performItemClick(null, 1, grid.getAdapter().getItemId(1));
        Intent it = shadowOf(a).getNextStartedActivity();
        HeroDetailActivity h = start(HeroDetailActivity.class, it);
        WebView web = (WebView) h.findViewById(R.id.web_view);
        assertEquals(h.getString(R.string.hero_detail_url) + "?id=2&needPage=1", shadowOf(web).getLastLoadedUrl());
        ((HeroDetailActivity.Script) shadowOf(web).getJavascriptInterface("app")).toDetail(4);
        ShadowLooper.idleMainLooper();
        assertEquals(4, shadowOf(h).getNextStartedActivity().getIntExtra("id", 0));
    }

    /** Opens a talent's dialog, presses + (or -) n times and closes it. */
    private static void spend(Tianfu_Activity a, int img, int id, int n) {
        // Each press is a click on the dialog's + or - view; cancel closes the dialog, and idling
        // lets the closing update the page.
        a.findViewById(img).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        for (int i = 0; i < n; i++) {
            dialog.findViewById(id).performClick();
        }
        dialog.cancel();
        ShadowLooper.idleMainLooper();
    }

    /**
     * Native graphics mode, so grey reads real bitmap pixels.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void nativeTalentsKeepRowRulesAndReset() throws Exception {
        final Tianfu_Activity a = start(Tianfu_Activity.class, null);
        // nu shows 0/1 once the talent data has loaded.
        waitFor(() -> text(a, R.id.nu).equals("0/1"));
        // row 1 is closed until row 0 holds 4 points
        spend(a, R.id.zhi_img, R.id.jia, 1);
        // zhi is in row 1, so the click is refused while row 0 is empty.
        assertEquals("0/4", text(a, R.id.zhi));
        spend(a, R.id.can_img, R.id.jia, 5);
        // Five presses stop at can's maximum of 4, so 30 − 4 = 26 points remain.
        assertEquals("4/4", text(a, R.id.can));
        assertEquals("剩余：26点", text(a, R.id.ji_dian));
        spend(a, R.id.zhi_img, R.id.jia, 2);
        // Row 0 now holds 4, so zhi accepts points.
        assertEquals("2/4", text(a, R.id.zhi));
        // wu needs zhi at its full level as well as 8 points above
        spend(a, R.id.mi_img, R.id.jia, 2);
        // mi brings the points above wu to 4 + 2 + 2 = 8, but zhi at 2/4 still keeps wu closed.
        spend(a, R.id.wu_img, R.id.jia, 1);
        assertEquals("0/1", text(a, R.id.wu));
        spend(a, R.id.zhi_img, R.id.jia, 2);
        // With zhi at 4/4 and 10 points above, wu opens.
        spend(a, R.id.wu_img, R.id.jia, 1);
        assertEquals("1/1", text(a, R.id.wu));
        // a point taken back returns to the budget
        spend(a, R.id.can_img, R.id.jian, 1);
        assertEquals("3/4", text(a, R.id.can));
        // Spent: can 3 + zhi 4 + mi 2 + wu 1 = 10, so 20 remain.
        assertEquals("剩余：20点", text(a, R.id.ji_dian));
        a.findViewById(R.id.tianfu_chongzhi).performClick();
        assertEquals("0/4", text(a, R.id.can));
        assertEquals("剩余：30点", text(a, R.id.ji_dian));

        // all 30 points spent with 决心 at 0 grey it; 重置 lights it again
        int[][] points = { { R.id.nu_img, 1 }, { R.id.can_img, 4 }, { R.id.mi_img, 4 }, { R.id.tu_img, 2 },
                { R.id.zhi_img, 4 }, { R.id.bao_img, 4 }, { R.id.hui_img, 1 }, { R.id.fangyu, 0 }, { R.id.jianyi_img, 3 },
                { R.id.nai_img, 4 }, { R.id.ying_img, 2 }, { R.id.tongyong, 0 }, { R.id.dong_img, 1 } };
        // Pairs of view id and presses, 1+4+4+2+4+4+1+3+4+2+1 = 30 in all; a count of 0 marks a
        // tab to open rather than a talent.
        for (int[] p : points) {
            if (p[1] == 0) {
                // the page's tab, as a user opens it
                a.findViewById(p[0]).performClick();
                ShadowLooper.idleMainLooper();
            } else {
                spend(a, p[0], R.id.jia, p[1]);
            }
        }
        assertEquals("剩余：0点", text(a, R.id.ji_dian));
        ImageView jue = (ImageView) a.findViewById(R.id.jue_img);
        // jue is left at 0, and with no points remaining its icon turns grey.
        waitFor(() -> grey(jue));
        a.findViewById(R.id.tianfu_chongzhi).performClick();
        // After reset the icon is a bitmap again and is no longer grey.
        waitFor(() -> jue.getDrawable() instanceof BitmapDrawable && !grey(jue));
    }

    /** The stand-in draws a talent's locked icon grey. */
    private static boolean grey(ImageView v) {
        // Reads only the top-left pixel and compares it with rgb(128, 128, 128).
        return v.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(0, 0) == Color.rgb(128, 128, 128);
    }

    @Test
    public void webTalentsReachThePageBridge() throws Exception {
        final TianfuActivity a = start(TianfuActivity.class, null);
        final WebView web = (WebView) a.findViewById(R.id.web_view);
        final ShadowWebView sw = shadowOf(web);
        // The calculator is a local asset page.
        assertEquals("file:///android_asset/tianfu.html", sw.getLastLoadedUrl());
        final TianfuActivity.Script app = (TianfuActivity.Script) sw.getJavascriptInterface("app");
        // The bridge method must carry @JavascriptInterface, or the page cannot call it.
        assertTrue(TianfuActivity.Script.class.getMethod("getData").isAnnotationPresent(JavascriptInterface.class));
        // Talents are cached in the tianfu file, and getData returns them once they are loaded.
        waitFor(() -> data("tianfu").exists() && app.getData() != null);
        sw.getWebViewClient().onPageFinished(web, sw.getLastLoadedUrl());
        // A finished page makes the activity call show() in it.
        assertEquals("javascript:show()", sw.getLastLoadedUrl());
        JSONObject d = new JSONObject(app.getData());
        // getData holds 3 talents and the 30-point budget.
        assertEquals(3, d.getJSONArray("result").length());
        assertEquals(30, d.getInt("points"));
        a.onClick(a.findViewById(R.id.reset));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:reShow()", sw.getLastLoadedUrl());
    }
}
