/*
 * Shows the same card trade search page as JwCodeActivity, but without the offer wall. Its
 * fillCardForm hides whole groups of page elements with loops and gives the form full-screen
 * inline styles. Its handler, Chrome client, WebView client and "mgd" JavaScript bridge are Cache*
 * classes bound to this activity. The launching intent is kept in a field, and a text view from
 * the bbb layout is kept alongside it.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class JwCodeActivity_cache extends Activity {
	WebView webView;
	LinearLayout tipLayout;
	int retryCount;
	String pendingMessage = "";
	String code1, code2;
	TextView textView;
	Intent intent;
	/**
	 * 隐藏查询页面的多余元素并填入卡号和密码
	 *
	 * @param code1
	 * @param code2
	 */
	public void fillCardForm(String code1, String code2) {

		webView.loadUrl("javascript:document.getElementById('FloatTop').style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[0].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[1].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[3].style.display = 'none';");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper_search')[0].style.display = 'none';");
		// Each loop hides every element of the given tag, which also hides any links or paragraphs
		// inside the rows that are kept visible.
		webView.loadUrl("javascript:var a=document.getElementsByTagName('p');for(var i=0;i<a.length;i++){a[i].style.display='none';}");
		webView.loadUrl("javascript:var a=document.getElementsByTagName('a');for(var i=0;i<a.length;i++){a[i].style.display='none';}");
		webView.loadUrl("javascript:var a=document.getElementsByTagName('tr');for(var i=0;i<a.length;i++){if(i==4){continue;}if(i==5){continue;}a[i].style.display='none';}");//屏蔽tr,留下4（cardno）,5（密码）
		webView.loadUrl("javascript:var a=document.getElementsByTagName('span');for(var i=0;i<a.length;i++){a[i].style.display='none';}");

		// These lines run after the hiding loops and only set values, so the card number and
		// password inputs are filled even though nearby labels are hidden.
		webView.loadUrl("javascript:document.getElementById('ctl00_MainContent_txtCardNo').value = '" + escapeJs(code1) + "'");
		webView.loadUrl("javascript:document.getElementById('ctl00_MainContent_txtUCardPassword').value = '" + escapeJs(code2) + "'");
		// These statements call $, so they only take effect when the loaded page defines a
		// jQuery-style $ function. Otherwise each statement fails on its own without stopping the
		// others.
		webView.loadUrl("javascript:$('.button3').attr('value','  \u786e    \u5b9a  ')");
		webView.loadUrl("javascript:$('.button3').removeClass()");
		// Later statements overwrite this inline style: setting cssText on table3 below replaces
		// the width with 100%.
		webView.loadUrl( "javascript:$('#table3').attr('style','width:0')" );

		webView.loadUrl("javascript:document.getElementById('FloatTopBack').style.display = 'none';");
		// The body is pinned to all four edges so that the form, table and wrapper set to 100%
		// below fill the WebView.
		webView.loadUrl( "javascript:document.body.style.cssText = 'width:100%;height:100%;position: absolute;top: 0;right: 0;bottom: 0;left: 0;'" );
		webView.loadUrl("javascript:document.getElementById('table3').style.cssText = 'width:100%;height:100%'");
		webView.loadUrl("javascript:document.getElementById('aspnetForm').style.cssText = 'width:100%;height:100%'");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[2].style.cssText = 'width:100%;height:100%'");
		webView.loadUrl("javascript:document.getElementsByClassName('wrapper')[2].getElementsByTagName('div')[0].style.cssText = 'width:100%;height:100%'");

		// The input and image indexes refer to their order inside table3. The image is floated
		// next to input 2 with a left margin.
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('input')[2].style.cssText = 'float: left;height: 100%'");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('input')[3].style.cssText = 'font-size: 1.5em;'");
		webView.loadUrl("javascript:document.getElementById('table3').getElementsByTagName('img')[0].style.cssText = 'height: 100%;float: left;margin-left: 1em;'");

	}

	// 转义后再放入单引号包围的JS字符串中
	private static String escapeJs(String value) {
		if (value == null) {
			return "";
		}
		return value.replace("\\", "\\\\").replace("'", "\\'");
	}

	@SuppressLint("HandlerLeak")
	Handler handler = new CacheHandler(this);

	@Override
	@JavascriptInterface
	@SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
	@SuppressWarnings("deprecation")
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.bbb);
		tipLayout = (LinearLayout) findViewById(R.id.aaa_tip);
		// The launching intent is stored for later use, while the codes below are read from
		// getIntent directly.
		intent = getIntent();

		// A missing or empty extra leaves the code null, and fillCardForm then fills an empty
		// value.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("code1"))) {
			code1 = getIntent().getStringExtra("code1");
		}
		if (!TextUtils.isEmpty(getIntent().getStringExtra("code2"))) {
			code2 = getIntent().getStringExtra("code2");
		}

		textView = (TextView) findViewById(R.id.text);
		webView = (WebView) this.findViewById(R.id.web);
		webView.setVisibility(View.INVISIBLE);
		webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSavePassword(false);
		webView.getSettings().setSaveFormData(false);
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webView.setWebChromeClient(new CacheChromeClient(this));
		webView.setBackgroundColor(Color.TRANSPARENT);
		webView.setWebViewClient(new CacheWebViewClient(this));
		// Page scripts reach CacheJsBridge under the global name "mgd".
		webView.addJavascriptInterface(new CacheJsBridge(this), "mgd");

		// fillCardForm works on this page's DOM, so it is only useful after this load has
		// finished.
		webView.loadUrl("http://www.jcard.cn/Bill/TradeSearch.aspx");
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The WebView is removed from jw_ll before being destroyed. There is no offer wall to
		// release in this class.
		LinearLayout layout = (LinearLayout) this.findViewById(R.id.jw_ll);
		if (webView != null) {
			layout.removeView(webView);
			webView.removeAllViews();
			webView.destroy();
		}
	}
}
