/*
 * Shows a talent page from a bundled HTML asset in a WebView and feeds it JSON, first from a
 * cached file and then from a download. The page reads the JSON through the app.getData() bridge
 * after Java calls its show() function. show() is called by whichever of page load, cache read or
 * download finds both data present and the page finished, as tracked by the loaded and webViewOver
 * flags. A successful download always rewrites the cache file but becomes the shown data only if
 * nothing was shown before. The page can open a hero detail screen through app.toDetail(id), and
 * the reset button calls its reShow().
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

public class TianfuActivity extends Activity{

	private WebView webView;
	private Handler handler = new Handler();
	/**
	 * The JSON string handed to the page. The main thread writes it from the cache and the
	 * download thread writes it from the network, while the page reads it through the bridge, so
	 * it is volatile.
	 */
	private volatile String resultData;
	/**
	 * loaded means show() has been or will be called with data. webViewOver means the page has
	 * finished loading. Together they decide when show() is called; the download thread reads
	 * them too, so it sees each change at once.
	 */
	private volatile boolean loaded,webViewOver;
	
	@SuppressLint("SetJavaScriptEnabled") @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tianfu);
		webView = (WebView) findViewById(R.id.web_view);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient(){
			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				new AlertDialog.Builder(TianfuActivity.this).setTitle("提示信息")
				 .setMessage(message).setPositiveButton(getString(R.string.sure), null).create().show();
				// Confirming at once lets the script carry on without waiting for the dialog, and
				// returning true keeps the WebView from showing its own alert.
				result.confirm();
				return true;
			}
		});
		webView.setWebViewClient(new WebViewClient(){
			@Override
			public void onPageFinished(WebView view, String url) {
				webViewOver = true;
				Log.i("aa","onPageFinished");
				// If the cache or the download has already set resultData, the page can show it
				// now. Otherwise the later source calls show() itself, because webViewOver is now
				// true.
				if(resultData != null){
					loaded = true;
					Log.i("aa","aaaa1111");
					webView.loadUrl("javascript:show()");
				}
			}
		});
		// Exposes Script to the page's JavaScript as the object app. It is registered before the
		// page loads so that the page's scripts can see it.
		webView.addJavascriptInterface(new Script(), "app");
		webView.loadUrl("file:///android_asset/tianfu.html");
		// initUi runs before getData, so a cache hit marks loaded before the download thread
		// starts. That keeps the download from replacing the shown data.
		initUi();
		if(UtilTools.checkNetworkInfo(this) == 0){
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		} else	getData();
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "工具-天赋");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "工具-天赋");
	}
	
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_back:
				finish();
				break;
			case R.id.reset:
				new AlertDialog.Builder(this).setTitle("英雄联盟视频").setMessage("确认重置所有天赋")
				.setPositiveButton(R.string.sure, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						webView.loadUrl("javascript:reShow()");
					}
				}).setNegativeButton(R.string.cancle, null).show();
				break;
		}
	}
	
	private void initUi(){
		String filePath = UtilTools.getAppFilePath(this, "data");
		if(!"".equals(filePath)){
			File file = new File(filePath + "tianfu");
			if(file.exists()){
				try {
					String cache = UtilTools.readStringFromFile(file);
					// A missing or empty cache leaves loaded false, so the downloaded result is
					// shown instead.
					if(cache != null && !"".equals(cache)){
						loaded = true;
						resultData = cache;
						// This is normally false, since the page load has only just been started
						// above, and onPageFinished then calls show().
						if(webViewOver){
							Log.i("aa","aaa2222");
							webView.loadUrl("javascript:show()");
						} else resultData = cache;
					} 
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	private void getData() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					conn = (HttpURLConnection) new URL(getString(R.string.tianfu_url)).openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == 200) {
						in = conn.getInputStream();
						String res = new String(UtilTools.read(in));
						// Closed and nulled here so the finally block does not close the stream a
						// second time.
						in.close(); in = null;
						JSONObject jsonObject = new JSONObject(res);
						if (jsonObject.getInt("error_code") == 0) {
							String filePath = UtilTools.getAppFilePath(TianfuActivity.this, "data");
							if(!"".equals(filePath)){
								File dir = new File(filePath);
								if(!dir.exists()) dir.mkdirs();
								File file = new File(dir, "tianfu");
								// Saved on every successful fetch, even when cached data is
								// already on screen. In that case the new data is used only the
								// next time this screen opens.
								UtilTools.saveStringToFile(file, res);
								// Parked for onPageFinished when the page is not ready yet.
								if(!loaded && !webViewOver) resultData = res;
								// The page is ready but nothing is shown yet, so this thread
								// claims the show by setting loaded. It then posts the call to the
								// main thread, where WebView calls belong.
								if(!loaded && webViewOver){
									loaded = true;
									resultData = res;
									handler.postDelayed(new Runnable() {
										@Override
										public void run() {
											webView.loadUrl("javascript:show()");
										}
									}, 100);
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// The timeout toast appears only when nothing has been shown. With cached data
					// on screen, a failed refresh stays silent.
					if(!loaded){
						handler.post(new Runnable() {
							@Override
							public void run() {
								Toast.makeText(TianfuActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
							}
						});
					}
				} finally {
					if (conn != null) conn.disconnect();
					if(in != null) try { in.close(); } catch (IOException e) {}
				}
			}
		}).start();
	}
	
	class Script{
		
		@JavascriptInterface
		public void toDetail(final int id){
			new Handler().post(new Runnable() {
				@Override
				public void run() {
					startActivity(new Intent(TianfuActivity.this,HeroDetailActivity.class).putExtra("id", id));
				}
			});
		}
		
		@JavascriptInterface
		public String getData(){
			// Read by the page after show() is called. It returns null while neither cache nor
			// download has set data.
			return resultData;
		}
		
	}
}
