/*
 * Shows the page named by the intent's url extra in a WebView and turns the page's navigation into
 * app actions instead of in-place loads. onCreate checks the network first; without one it only
 * shows a toast and leaves webView and pb null, which the callbacks and onBackPressed guard
 * against. After each page load a script installs a lolbox object whose functions set
 * window.location, so calls from the page come back through shouldOverrideUrlLoading and open
 * another activity, an item detail or a hero lookup. The url's sn and target query values are kept
 * in where and name, which addCare sends to a server and stores in SharedPreferences.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

import org.json.JSONObject;

/**
 * WebView Activity
 * 
 */
public class CommonWebViewActivity extends Activity {
	private WebView webView;
	private ProgressBar pb;
	private String name,where;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, or the framework throws.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_res_result);
		
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
		
		// A result of 0 from checkNetworkInfo is treated as no connection; then the page is never
		// loaded and only the progress bar is hidden.
		if (UtilTools.checkNetworkInfo(this) == 0) {
			Toast.makeText(this, this.getString(R.string.no_network), Toast.LENGTH_LONG).show();
			findViewById(R.id.pb).setVisibility(View.GONE);
		} else {
			pb = (ProgressBar) findViewById(R.id.pb);
			pb.setMax(100);
			webView = (WebView) findViewById(R.id.res_result_t);
			WebSettings set = webView.getSettings();
			// 设置WebView属性,能够执行Javascript脚本
			set.setJavaScriptEnabled(true);
			set.setDomStorageEnabled(true);
			set.setDatabaseEnabled(true);
			// The database path is built from the package name, under the app's private data
			// directory.
			String dir = "/data/data/" + this.getClass().getPackage().getName() + "/app_database/";
			set.setDatabasePath(dir);

			webView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The network is checked again on every link tap, since it may have dropped
					// after the page opened; without one the link is swallowed.
					boolean noNetwork = (UtilTools.checkNetworkInfo(CommonWebViewActivity.this) == 0);
					if (noNetwork)
						Toast.makeText(CommonWebViewActivity.this, CommonWebViewActivity.this.getString(R.string.no_network), Toast.LENGTH_LONG).show();
					else {
						// One fixed download link is ignored entirely; every other link is routed
						// by its prefix below.
						if (!"http://lolbox.duowan.com/phone/upgrade/lolbox.apk".equals((url.trim()))) {
							if (url.startsWith("detail://")) {
								int id = Integer.parseInt(url.substring(9));
								startActivity(new Intent(CommonWebViewActivity.this, GoodDetailActivity.class).putExtra("id", id));
							} else if (url.startsWith("http://lolbox.duowan.com/phone/detail_name://")) {
								// 45 is the length of the prefix tested above, so the hero name is
								// the rest of the url; the answer reaches HeroDetailHandler as a
								// message from CommuHandlerThread.
								String name = url.substring(45);
								Handler hda = new HeroDetailHandler(CommonWebViewActivity.this);
								CommuHandlerThread com = new CommuHandlerThread("http://lol.data.example/lolHeroInfoByName/?name=" + name, hda);
								new Thread(com).start();
							} else
								startActivity(new Intent(CommonWebViewActivity.this, CommonWebViewActivity.class).putExtra("url", url));
						}
					}
					// Because this always returns true, the WebView never navigates by itself;
					// each case above decides what a tap does.
					return true;
				}

				@Override
				public void onPageFinished(WebView view, String url) {
					if (webView != null) {
						webView.loadUrl("javascript:var lolbox={};lolbox.openWebViewActivity=function(url){window.location=url};window.scrollTo(0,50);(document.getElementsByClassName('page-title-head')[0]||{style:{}}).style.display ='none';lolbox.openZBItemActivity=function(id){window.location='detail://'+id};lolbox.openHeroDetailActivity=function(name){window.location='detail_name://'+name};");
					}
				}
			});

			webView.setWebChromeClient(new WebChromeClient() {
				@Override
				public boolean onJsAlert(WebView view, String url,String message, JsResult result) {
					new AlertDialog.Builder(CommonWebViewActivity.this).setMessage(message).setPositiveButton(CommonWebViewActivity.this.getString(R.string.sure), null).create().show();
					// Confirming at once releases the script, which waits until the JsResult is
					// answered; returning true stops the WebView from showing its own dialog.
					result.confirm();
					return true;
				}

				@Override
				public void onProgressChanged(WebView view, int newProgress) {
					super.onProgressChanged(view, newProgress);
					if (pb != null) {
						pb.setProgress(newProgress);
						// Hiding the bar at 100 means it shows only while a page is loading.
						if (newProgress == 100)
							pb.setVisibility(View.GONE);
					}
				}
			});
			String url = getIntent().getStringExtra("url");
			// The page is loaded from the raw url; the decoded copy below is only used to read the
			// query values.
			webView.loadUrl(url);
			
			
			try {
	        	// Decoding turns percent escapes back into characters before parsing; if it fails,
	        	// url stays as it was.
	        	url=URLDecoder.decode(url, "utf-8");
	        }catch(Exception e){}
	        // Example: a url ending in ?sn=A&target=B gives where = A and name = B. A parameter
	        // counts if its name merely starts with sn or target, and only the text between its
	        // first and second = is taken as the value.
	        if(url.trim().startsWith("http://lolbox.duowan.com/phone/playerDetail.php?")){
	        	url=url.substring(url.indexOf("?")+1);
	        	Log.i("aa", "aaa="+url);
	        	String[] arr=url.split("&");
	        	for(int i=0;i<arr.length;i++){
	        		if(arr[i].trim().startsWith("sn")){
	        			Log.i("aa", "bbb");
	        			String[] res=arr[i].trim().split("=");
	        			if(res!=null&&res.length>1)
	        				where=res[1];
	        		}else if(arr[i].trim().startsWith("target")){
	        			String[] res=arr[i].trim().split("=");
	        			if(res!=null&&res.length>1)
	        				name=res[1];
	        		}
	        	}
	        	
	        }
	        Log.i("aa",url+";name="+name+";where="+where);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// Start and end use the same page label, so the stats service pairs them to time the
		// visit.
		StatService.onPageStart(this,"战绩查看");
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this,"战绩查看");
	}

	@Override
	public void onBackPressed() {
		// Back walks the WebView history first; the activity closes only when there is none or no
		// page was loaded.
		if (webView != null && webView.canGoBack()) {
			webView.goBack();
		} else
			super.onBackPressed();
	}
	
	/**
	 * 关注
	 */
	private void addCare(){
		if(UtilTools.checkNetworkInfo(CommonWebViewActivity.this)==0){
			Toast.makeText(CommonWebViewActivity.this, R.string.no_network, Toast.LENGTH_SHORT).show();
			return;
		}
		String care_list = getSharedPreferences("setting",0).getString("care_list", "");
		// Wrapping the list in commas makes the lookup match whole entries: ",check_a_bc," does
		// not contain ",check_a_b,", so a longer name is not taken as a repeat.
		if(("," + care_list + ",").indexOf(",check_" + name + "_"+ where + ",") !=-1){
			Toast.makeText(CommonWebViewActivity.this, R.string.care_fail_repeat, Toast.LENGTH_SHORT).show();
			return;
		}
		// Created lazily on the calling thread, so the worker's posts run there; it is only used
		// for the failure toasts.
		if(handler==null)
			handler=new Handler();
		Toast.makeText(CommonWebViewActivity.this, "处理中...", Toast.LENGTH_SHORT).show();
		new Thread(new Runnable(){
			@Override
			public void run() {
				HttpURLConnection conn=null;
				Log.i("aa","url="+CommonWebViewActivity.this.getString(R.string.check_data)+ "&target="+name + "&serverName="+where);
				try {
					// The values are URL-encoded for the request, while the stored key and the log
					// use the raw values.
					String newName=URLEncoder.encode(name, "utf-8");
					String newWhere=URLEncoder.encode(where, "utf-8");
					conn=(HttpURLConnection)(new URL(CommonWebViewActivity.this.getString(R.string.check_data)+ "&target="+newName + "&serverName="+newWhere).openConnection());
					conn.setConnectTimeout(10000);
					if(conn.getResponseCode()==200){
						String result=new String(UtilTools.read(conn.getInputStream()));
						Log.i("aa","result="+result);
						if(result!=null&&!"".equals(result.trim())){
							Log.i("aa","1111");
							// The reply holds an object keyed by the player name; a missing
							// global, normal or zdl field throws and ends in the catch below,
							// which reports a timeout.
							JSONObject obj=new JSONObject(result).getJSONObject(name);
							int level=obj.getJSONObject("global").getInt("level");
							int icon=obj.getJSONObject("global").getInt("icon");
							int lo=obj.getJSONObject("normal").getInt("lo");
							int w=obj.getJSONObject("normal").getInt("w");
							int good=obj.getJSONObject("global").getInt("good");
							int totalScore=obj.getJSONObject("zdl").getInt("totalScore");
							// Tier and rank are optional: any failure reading them leaves 0.
							int tierNum=0;
							try{
								tierNum=obj.getJSONObject("warzone").getJSONObject("R_S_5").getInt("tier");
							}catch(Exception e){}
							String tier="";
							if(tierNum!=0){
								String[] tier_name={"","青铜","白银","黄金","钻石","王者"};
								// tierNum is used as a 1-based index: tierNum 3 picks
								// tier_name[2].
								tier=tier_name[tierNum-1];
							}
							int rank=0;
							try{
								rank=obj.getJSONObject("warzone").getJSONObject("R_S_5").getInt("rank");
							}catch(Exception e){}
							// The stored rank is the server value plus one, so a missing rank is
							// stored as 1.
							rank+=1;
							Log.i("aa","level="+level+";icon="+icon+";lo"+lo+";w="+w+";good="+good+";totalScore="+totalScore+";tier="+tier+tierNum+";rank"+rank);
							// The list is read again here instead of reusing care_list, so entries
							// added since the repeat check are kept.
							String oldCare=getSharedPreferences("setting",0).getString("care_list", "");
							String current="check_" + name + "_"+ where;
							// Entries are joined by commas with none in front: an empty list
							// becomes "check_n_w", and "check_a_b" becomes "check_a_b,check_n_w".
							if("".equals(oldCare)){
								oldCare=current;
							}else{
								oldCare=oldCare+","+current;
							}
							getSharedPreferences("setting",0).edit().putString("care_list", oldCare).commit();
							// Each followed player gets its own preferences file, named by the
							// same key as its care_list entry.
							getSharedPreferences(current,0).edit()
							.putString("where", where)
							.putString("name", name)
							.putString("whereName", getName(where))
							.putInt("level", level)
							.putInt("icon", icon)
							.putInt("lo", lo)
							.putInt("w", w)
							.putInt("good", good)
							.putInt("totalScore", totalScore)
							.putString("tier", tier)
							.putInt("tierNum", tierNum)
							.putInt("rank", rank)
							.commit();
						}else{
							Log.i("aa","222");
							// An empty body is shown as a failed follow, posted to the handler's
							// thread for the toast.
							handler.post(new Runnable(){
								@Override
								public void run(){
									Toast.makeText(CommonWebViewActivity.this, "关注失败,请重试", Toast.LENGTH_SHORT).show();
								}
							});
						}
					}
				}catch(Exception e){
					e.printStackTrace();
					Log.i("aa","3333");
					// Any exception, network or JSON, ends here and is shown as a timeout on the
					// handler's thread.
					handler.post(new Runnable(){
						@Override
						public void run(){
							Toast.makeText(CommonWebViewActivity.this, R.string.network_timeout, Toast.LENGTH_SHORT).show();
						}
					});
				}finally{
					// Disconnecting in finally frees the connection on every path, success or
					// failure.
					if(conn!=null)
						conn.disconnect();
				}
			}
		}).start();
	}
	
	/**
	 * Maps a server name to a region name by position in two parallel 25-entry arrays: a match at
	 * index 2 of the first returns index 2 of the second. Names are compared trimmed, and an
	 * unknown name gives "".
	 */
	private String getName(String serverName){
		String[] arr={"电信一","电信二","电信三","电信四","电信五","电信六","电信七","电信八","电信九","电信十","电信十一","电信十二","电信十三","电信十四","电信十五","电信十六","电信十七","电信十八","网通一","网通二","网通三","网通四","网通五","网通六","教育一"};
		for(int i=0;i<arr.length;i++){
			if(arr[i].trim().equals(serverName.trim())){
				String[] tier_name={"艾欧尼亚","祖安","诺克萨斯","班德尔城","皮尔特沃夫","战争学院","巨神峰","雷瑟守备","裁决之地","黑色玫瑰","暗影岛","钢铁烈阳","均衡教派","水晶之痕","影流","守望之海","征服之海","卡拉曼达","比尔吉沃特","德玛西亚","弗雷尔卓德","无畏先锋","恕瑞玛","扭曲森林","教育网专区"};
				return tier_name[i];
			}
		}
		return "";
	}
}
