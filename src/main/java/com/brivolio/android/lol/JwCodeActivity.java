/*
 * Wraps a card trade search web page and, through fillCardForm, hides most of its layout, restyles
 * the remaining form for a phone screen, and fills in two codes taken from the intent. The page
 * gets a "mgd" JavaScript bridge plus custom Chrome and WebView clients, and an OfferWallHandler
 * is bound to this activity. The activity also listens to a PunchBox offer wall and to the waps
 * offer close event. Dismissing the offer wall finishes the activity. onDestroy detaches and
 * destroys the WebView and the offer wall.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;

import cn.waps.AppConnect;

import com.punchbox.ads.OfferWallAd;
import com.punchbox.exception.PBException;
import com.punchbox.listener.AdListener;

public class JwCodeActivity extends Activity implements AdListener {
	WebView webView;
	LinearLayout tipLayout;
	int retryCount;
	String pendingMessage = "";
	/**
	 * The "" defaults are overwritten in onCreate with the raw "type" and "c" extras, so these
	 * fields become null when the intent lacks those extras.
	 */
	String code1, code2, type = "", channel = "";
	OfferWallAd offerWall;

	/**
	 * 隐藏查询页面的多余元素并填入卡号和密码
	 *
	 * @param code1
	 * @param code2
	 */
	public void fillCardForm(String code1, String code2) {

		// Each javascript: URL runs as a separate script against the currently loaded page, so the
		// call only has an effect after the search page has loaded. If one selector finds no
		// element, only that statement fails and the later ones still run.
		webView.loadUrl("javascript:document.getElementById('FloatTop').style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('Banner')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('left1')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('left2')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('left3')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper_search')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('thead')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('footer_txtL')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('footer_txtR')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('footerD')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[1].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[2].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[5].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[2].getElementsByTagName('p')[1].style.display = 'none';");
		// The numeric indexes address elements by their position in the page, so any change to the
		// page's markup changes which elements get hidden.
		webView.loadUrl("javascript:document.getElementsByTagName('a')[88].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByTagName('a')[89].style.display = 'none';");

		// After the hiding steps, the remaining table is widened to the full screen and its label
		// and input cells in rows 3 and 4 are floated side by side.
		webView.loadUrl("javascript:document.getElementById('table3').style.border = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('footerT')[0].style.border = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrap950')[0].style.width = '100%';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[2].style.width = '100%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].style.width = '100%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[0].style.width = '20%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[0].style.float = 'left';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[0].style.fontSize = '1rem';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[0].style.padding = '1%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[1].style.width = '76%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[1].style.float = 'left';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].getElementsByTagName('td')[1].style.padding = '1%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[3].style.overflow = 'hidden';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByClassName('input_main')[2].style.width = '30%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByClassName('input_main')[2].style.float = 'left';");

		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].style.width = '100%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[0].style.width = '0';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].style.width = '70%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[0].style.float = 'left';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].style.float = 'left';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].style.marginTop= '2rem';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].style.width = '40%';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].style.height = '2.5rem';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].style.fontSize = '1rem';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].style.margin = '0 auto';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].style.backgroundRepeat = 'no-repeat';");
		// Clearing className drops the page's own button style, so only the inline styles set
		// around it apply. The next line replaces the button's label text.
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].className = '';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].value = '\u786e\u5b9a';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('tr')[4].getElementsByTagName('td')[1].getElementsByTagName('input')[0].style.display = 'block';");

		webView.loadUrl("javascript:document.getElementsByClassName('wz')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByClassName('RefreshRandomFzCode')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementById('ctl00_MainContent_imgExtCode').style.float = 'left';");
		webView.loadUrl("javascript:document.getElementById('ctl00_MainContent_imgExtCode').style.paddingLeft = '0.5rem';");
		// Both codes go through escapeJs because they are placed inside single-quoted JavaScript
		// string literals. A null code becomes an empty string, so the field is cleared.
		webView.loadUrl("javascript:document.getElementById('ctl00_MainContent_txtCardNo').value = '" + escapeJs(code1) + "'");
		webView.loadUrl("javascript:document.getElementById('ctl00_MainContent_txtUCardPassword').value = '" + escapeJs(code2) + "'");
	}

	// 转义后再放入单引号包围的JS字符串中
	private static String escapeJs(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new OfferWallHandler(this);

	@Override
	@JavascriptInterface
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.aaa);
		tipLayout = (LinearLayout) findViewById(R.id.aaa_tip);

		// A code is only copied when the extra is non-empty. Otherwise the field stays null and
		// fillCardForm writes an empty value.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("code1"))) {
			code1 = getIntent().getStringExtra("code1");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("code2"))) {
			code2 = getIntent().getStringExtra("code2");
		}
		type = getIntent().getStringExtra("type");
		channel = getIntent().getStringExtra("c");

		// The waps SDK is given a listener that is told when its offers screen closes.
		AppConnect.getInstance(this).setOffersCloseListener(new OfferWallCloseListener(this));
		webView = (WebView) this.findViewById(R.id.web);
		// The WebView starts invisible, and nothing in this class makes it visible again.
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		// Password and form-data saving are turned off, so the codes typed into the page are not
		// kept by the WebView.
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new OfferWallChromeClient(this));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new OfferWallWebViewClient(this));
		// Scripts in the loaded page reach OfferWallJsBridge through the global name "mgd", and
		// addJavascriptInterface only exposes methods carrying @JavascriptInterface.
		webView.addJavascriptInterface(new OfferWallJsBridge(this), "mgd");
		webView.loadUrl("http://www.jcard.cn/Bill/TradeSearch.aspx");
		// The offer wall is created after the page load starts, and this activity becomes its
		// listener for the callbacks below.
		offerWall = new OfferWallAd(this);
		offerWall.setAdListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The layout is looked up after super.onDestroy, which still works because the view
		// hierarchy has not been released yet.
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.jw_ll);
		if (webView != null) {
			// The WebView is removed from its parent before destroy is called, so it is no longer
			// attached to the hierarchy when it is torn down.
			layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
		// offerWall is created unconditionally in onCreate, so it is non-null here.
		offerWall.destroy();
	}
	//-------积分墙广告请求监听器-------
	@Override
	public void onPresentScreen() {
	}
	@Override
	public void onFailedToReceiveAd(PBException error) {
		error.getErrorCode();
	}
	@Override
	public void onDismissScreen() {
		// Closing the offer wall screen also closes this activity.
		finish();
	}
	@Override
	public void onReceiveAd() {
	}
}
