/*
 * Checks the two card-query screens, which load a fixed page into a WebView and fill its form by
 * loading javascript: URLs once the page has finished. The tests call the WebViewClient and
 * WebChromeClient callbacks by hand. The shadow's last loaded URL then shows what the activity
 * loaded in response. The WebView stays invisible until a load succeeds.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Jobs 1 and 2: the card query pages. */
public class CardQueryTest extends ServerTestBase {
    static final String PAGE = "http://www.jcard.cn/Bill/TradeSearch.aspx";

    /**
     * Codes go into the intent only when code1 is given, so passing null tests an intent with no
     * code extras at all.
     */
    private static <T extends android.app.Activity> T start(Class<T> cls, String code1, String code2) {
        Intent intent = new Intent(context(), cls);
        if (code1 != null) {
            intent.putExtra("code1", code1).putExtra("code2", code2);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    private static ShadowWebView web(android.app.Activity a) {
        return shadowOf((WebView) a.findViewById(R.id.web));
    }

    @Test
    public void cardQueryFillsTheFormOnceThePageHasLoaded() {
        JwCodeActivity a = start(JwCodeActivity.class, "1302011234567890", "84'73");
        assertEquals(PAGE, web(a).getLastLoadedUrl());
        assertEquals(View.INVISIBLE, a.webView.getVisibility());
        web(a).getWebViewClient().onPageFinished(a.webView, PAGE);
        ShadowLooper.idleMainLooper();
        // The password is the last field filled, and its single quote arrives escaped as \' so
        // that the script's string literal stays closed.
        assertEquals("javascript:document.getElementById('ctl00_MainContent_txtUCardPassword').value = '84\\'73'",
                web(a).getLastLoadedUrl());
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.aaa_tip).getVisibility());
    }

    @Test
    public void missingCodesFillEmptyFields() {
        JwCodeActivity a = start(JwCodeActivity.class, null, null);
        web(a).getWebViewClient().onPageFinished(a.webView, PAGE);
        ShadowLooper.idleMainLooper();
        assertEquals("javascript:document.getElementById('ctl00_MainContent_txtUCardPassword').value = ''",
                web(a).getLastLoadedUrl());
    }

    @Test
    @SuppressWarnings("deprecation")
    public void loadErrorRetriesThreeTimesThenTellsTheUser() {
        JwCodeActivity a = start(JwCodeActivity.class, "1", "2");
        // Each round fakes a start, an error and a finish for the page, then loads about:blank so
        // that the check can tell a fresh reload from a stale URL: the first three errors reload
        // the page, the fourth does not and leaves about:blank.
        for (int i = 1; i <= 4; i++) {
            web(a).getWebViewClient().onPageStarted(a.webView, PAGE, null);
            web(a).getWebViewClient().onReceivedError(a.webView, -2, "offline", PAGE);
            web(a).getWebViewClient().onPageFinished(a.webView, PAGE);
            a.webView.loadUrl("about:blank");
            ShadowLooper.idleMainLooper();
            assertEquals(i <= 3 ? PAGE : "about:blank", web(a).getLastLoadedUrl());
            assertEquals(View.INVISIBLE, a.webView.getVisibility());
        }
        // Once the retries are used up, the user sees the network_timeout toast.
        assertEquals(a.getString(R.string.network_timeout), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pageMessagesShowAndOfferWallCallbacksClose() {
        JwCodeActivity a = start(JwCodeActivity.class, "1", "2");
        ((OfferWallJsBridge) web(a).getJavascriptInterface("mgd")).showMessage("面值30元");
        ShadowLooper.idleMainLooper();
        assertEquals("面值30元", ShadowToast.getTextOfLatestToast());
        // Either the dismiss-screen callback or the offer wall close listener finishes its
        // activity.
        a.onDismissScreen();
        assertTrue(a.isFinishing());
        JwCodeActivity b = start(JwCodeActivity.class, "1", "2");
        new OfferWallCloseListener(b).onOffersClose();
        assertTrue(b.isFinishing());
    }

    @Test
    public void secondFormTrimsThePageAndShowsMessagesInItsTextLine() {
        JwCodeActivity_cache a = start(JwCodeActivity_cache.class, "1302011234567890", "847362915048");
        assertEquals(PAGE, web(a).getLastLoadedUrl());
        web(a).getWebViewClient().onPageFinished(a.webView, PAGE);
        ShadowLooper.idleMainLooper();
        // The second form, after the load, runs a script that restyles the page's first image, and
        // it writes the text of a page alert into its text line.
        assertTrue(web(a).getLastLoadedUrl().contains("getElementsByTagName('img')[0].style.cssText"));
        assertEquals(View.VISIBLE, a.webView.getVisibility());
        TextView text = (TextView) a.findViewById(R.id.text);
        web(a).getWebChromeClient().onJsAlert(a.webView, PAGE, "验证码错误", new JsResult(r -> { }));
        ShadowLooper.idleMainLooper();
        assertEquals("验证码错误", text.getText().toString());
    }
}
