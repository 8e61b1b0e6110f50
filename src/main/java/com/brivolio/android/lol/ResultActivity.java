/*
 * Shows game-record results in one of two modes, picked by the "showed" intent extra: mode 0 loads
 * the bound player's page in a WebView, and mode 1 lists followed players built from
 * SharedPreferences. onCreate starts a background version check and a notice fetch when a network
 * is present, then calls initUi for the chosen mode. onResume calls initUi again when the stored
 * binding flag no longer matches the remembered one, or when the static changeCare flag is set.
 * FreshRunnable and getNotice do their view work through the UI-thread handler, and the update
 * check reports through MyHandler. careList and adapter are shared by initUi, the refresh threads
 * and the adapter, so setting adapter to null makes later refresh callbacks skip their redraw.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class ResultActivity extends Activity {
	/**
	 * Static, so it outlives any one instance; in mode 1, onResume clears it together with
	 * careLoad, which forces initUi to rebuild the followed list.
	 */
	static boolean changeCare=false;
	/**
	 * Created on the UI thread in onCreate, so Runnables posted from worker threads run there;
	 * freshCareList also creates it if it is still null.
	 */
	private Handler handler;
	private WebView webView;
	private ProgressBar pb;
	/**
	 * Only created when a network is present; handleMessage runs alertUpdate for message 0.
	 */
	private MyHandler myHandler;// 更新用的
	/**
	 * initUi builds nothing for a value other than 0 or 1.
	 */
	private int showed;// 0绑定 1关注
	/**
	 * Set once the binding panel is built, so later initUi calls skip the build unless needFresh
	 * is true.
	 */
	private boolean bindingLoad;// 绑定页面加载
	/**
	 * Copy of the "binded" preference from the last build; onResume compares the two to spot a
	 * change made while away.
	 */
	private boolean binded;// 显示后是否绑定过
	private boolean careLoad;// 关注页面加载
	/**
	 * One map of display-ready strings per followed player; the "fresh" key is "1" while a refresh
	 * is running and "0" otherwise, and it drives the row spinner.
	 */
	private List<Map<String, String>> careList;
	private MyAdapter adapter;
	private boolean careFreshing;// 关注页面刷新中

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_result);
		ImageButton back = (ImageButton) this.findViewById(R.id.activity_back);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				ResultActivity.this.finish();
			}
		});
		if (handler == null) {
			handler = new Handler();
		}
		// A result of 0 means no connection, so both background requests are skipped; the UI is
		// still built below.
		if (UtilTools.checkNetworkInfo(this) != 0) {
			myHandler = new MyHandler(this);
			// 更新
			new Thread(new UpdateRunnable(getString(R.string.version_check),
					UtilTools.getCurrentVersion(this), myHandler)).start();
			getNotice();
		} else {
			Toast.makeText(this, getString(R.string.no_network),
					Toast.LENGTH_LONG).show();
		}
		// Falls back to the binding mode when the extra is absent.
		showed = getIntent().getIntExtra("showed", 0);
		initUi(showed, false);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Rebuilds the binding panel when the preference changed while the screen was away, e.g.
		// remembered false but stored true.
		if (showed == 0
				&& binded != getSharedPreferences("setting", 0).getBoolean(
						"binded", false)) {
			initUi(showed, true);
		}
		// careLoad has to be cleared because the mode 1 branch of initUi ignores needFresh and
		// checks only careLoad.
		if (showed == 1&&changeCare ) {
			changeCare = false;
			careLoad = false;
			Log.i("aa", "guanzhu hou here showed="+showed);
			initUi(showed, true);
		}
		// The WebView exists only after a bound page was built, so the lifecycle is forwarded only
		// then.
		if (webView != null) {
			webView.onResume();
		}
		// Starts StatService page timing; onPause ends it under the same page name so the two
		// calls pair up.
		StatService.onPageStart(this, "战绩查询");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "战绩查询");
		if (webView != null) {
			webView.onPause();
		}
	}

	/**
	 * Its public View-taking signature matches a layout onClick handler; both cases open
	 * GetResultActivity and differ only in the boolean extra.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search:
			startActivity(new Intent(this, GetResultActivity.class)
					.putExtra("search", true));
			break;
		case R.id.binding:
			startActivity(new Intent(this, GetResultActivity.class)
					.putExtra("info", true));
			break;
		}
	}

	/**
	 * 初始化
	 * 
	 * @param pos
	 *            0绑定 1关注
	 */
	private void initUi(int pos, boolean needFresh) {
		// Mode 0 builds the binding panel once, or again when needFresh is true; mode 1 builds the
		// followed list once per careLoad reset.
		if (pos == 0) {
			this.findViewById(R.id.bind_content).setVisibility(View.VISIBLE);
			this.findViewById(R.id.care_content).setVisibility(View.GONE);

			if (!bindingLoad || needFresh) {// 没加载或者需要刷新 bindingLoad==false||needFresh==true

				if (getSharedPreferences("setting", 0).getBoolean("binded",
						false)) {// 如果已绑定
					binded = true;
				} else {// 如果未绑定
					binded = false;
				}
				if (binded) {
					// Returns before bindingLoad is set, so the next initUi call tries the build
					// again.
					if (UtilTools.checkNetworkInfo(this) == 0) {
						Toast.makeText(this, R.string.no_network,
								Toast.LENGTH_LONG).show();
						return;
					}
					// Any exception while hiding scrollView is logged and ignored, so the WebView
					// setup still runs.
					try {
						this.findViewById(R.id.scrollView)
								.setVisibility(View.GONE);
					} catch (Exception e) {
						Log.i("aa", "I know here");
					}
					webView = (WebView) findViewById(R.id.webView);
					pb = (ProgressBar) findViewById(R.id.pb);
					pb.setVisibility(View.VISIBLE);
					pb.setMax(100);
					pb.setProgress(0);
					webView.getSettings().setJavaScriptEnabled(true);
					// Each navigation except the one fixed package address opens in
					// CommonWebViewActivity; returning true keeps this WebView on its page, so the
					// excluded address is not loaded at all.
					webView.setWebViewClient(new WebViewClient() {
						@Override
						public boolean shouldOverrideUrlLoading(WebView view,
								String url) {
							// 除安装包下载地址外，链接都在新页面中打开
							if (!"http://lolbox.duowan.com/phone/upgrade/lolbox.apk"
									.equals(url)) {
								startActivity(new Intent(ResultActivity.this,
										CommonWebViewActivity.class).putExtra(
										"url", url));
							}
							return true;
						}

						@Override
						public void onPageFinished(WebView view, String url) {
							if (webView != null) {
								// After every load, injects script that makes
								// lolbox.openWebViewActivity a plain navigation, which lands in
								// shouldOverrideUrlLoading, then scrolls down 50 px and hides the
								// first "action-bar" element.
								webView.loadUrl(
										"javascript:var lolbox={};lolbox.openWebViewActivity=function(url){window.location=url};window.scrollTo(0,50);document.getElementsByClassName('action-bar')[0].style.display ='none';");
							}
						}
					});
					webView.setWebChromeClient(new WebChromeClient() {
						// 处理javascript中的alert
						@Override
						public boolean onJsAlert(WebView view, String url,
								String message, JsResult result) {
							// 构建一个Builder来显示网页中的对话框
							AlertDialog.Builder builder = new AlertDialog.Builder(ResultActivity.this);
							builder.setMessage(message);
							builder.setPositiveButton(
									getString(R.string.sure), null);
							builder.create().show();
							result.confirm();
							return true;
						}

						// 设置网页加载的进度百分比 进度条
						@Override
						public void onProgressChanged(WebView view, int progress) {
							super.onProgressChanged(view, progress);
							if (pb != null) {
								pb.setProgress(progress);
								// The bar is hidden at 100 and shown again at 0 on the next
								// rebuild.
								if (progress == 100) {
									pb.setVisibility(View.GONE);
								}
							}
						}
					});
					String where = getSharedPreferences("setting", 0).getString(
							"bind_where", "");
					String name = getSharedPreferences("setting", 0).getString(
							"bind_name", "");
					// Both values must be non-empty; otherwise the method returns with bindingLoad
					// still false and the progress bar left showing at 0.
					if ("".equals(name) || "".equals(where)) {
						return;
					}
					Log.i("aa", "urlas="
							+ UtilTools.getDuowanUrl(ResultActivity.this, name,
									where));
					webView.loadUrl(UtilTools.getDuowanUrl(ResultActivity.this,
							name, where));
				} else {
					// Not bound: the placeholder layout is inflated into bind_content.
					FrameLayout fl = (FrameLayout) findViewById(R.id.bind_content);
					getLayoutInflater().inflate(R.layout.inflate_result_no, fl);
				}
				bindingLoad = true;
			}
		} else if (pos == 1) {
			// The search button is hidden in mode 1 and never shown again by this class.
			this.findViewById(R.id.search).setVisibility(View.GONE);
			this.findViewById(R.id.bind_content).setVisibility(View.GONE);
			this.findViewById(R.id.care_content).setVisibility(View.VISIBLE);

			// needFresh is not consulted here; only a cleared careLoad causes a rebuild.
			if (!careLoad) {
				// "care_list" holds comma-separated SharedPreferences file names, one per followed
				// player, each read below.
				String careStr = getSharedPreferences("setting", 0).getString(
						"care_list", "");
				if (careStr != null && !"".equals(careStr.trim())) {
					String[] resList = careStr.split(",");
					careList = new ArrayList<Map<String, String>>();
					for (int i = 0; i < resList.length; i++) {
						Map<String, String> map = new HashMap<String, String>();
						SharedPreferences sp = getSharedPreferences(resList[i],
								0);
						// level defaults to 1 when nothing is stored.
						map.put("level", String.valueOf(sp.getInt("level", 1)));
						// An icon of 0 means none and gives ""; otherwise img_url is formatted
						// with the icon number.
						map.put("icon",
								sp.getInt("icon", 0) == 0 ? "" : getString(
										R.string.img_url,
										sp.getInt("icon", 0)));
						map.put("good",
								"赞:" + sp.getInt("good", 0));
						map.put("totalScore",
								String.valueOf(sp.getInt("totalScore", 0)));
						// The tier string is the stored tier followed by its rank, e.g. tier T
						// with rank 2 gives "T2"; a rank of 0 appends nothing, and an empty tier
						// gives "".
						map.put(
								"tier",
								"".equals(sp.getString("tier", "")) ? ""
										: sp.getString("tier", "")
												+ (sp.getInt("rank", 0) == 0 ? ""
														: sp.getInt("rank", 1)));
						map.put("name", sp.getString("name", ""));
						map.put("where", sp.getString("where", ""));
						map.put(
								"whereName",
								sp.getString("where", "") + " "
										+ sp.getString("whereName", ""));
						// "0" hides the row spinner in getView.
						map.put("fresh", "0");// 默认已刷新

						int lo = sp.getInt("lo", 0);
						int w = sp.getInt("w", 0);
						// Win rate in percent: w=3 and lo=1 give 300.0/4 = 75.0, formatted as
						// "75.00"; with no games d is 0 and the text is "0" with no decimals.
						double d = w == 0 && lo == 0 ? 0
								: (((w * 100) * 1.0) / (w + lo));
						String s = d == 0 ? "0" : new DecimalFormat("#0.00")
								.format(d);
						map.put("res", "匹配:(胜:" + w + ",负:" + lo + ",胜率:" + s
								+ "%)");
						careList.add(map);
					}
					// Can be zero, e.g. care_list "," splits into an empty array; the list and
					// placeholder visibility are then left unchanged.
					if (careList.size() > 0) {
						this.findViewById(R.id.no_care_img).setVisibility(
								View.GONE);
						ListView lv = (ListView) findViewById(R.id.list_view);
						lv.setVisibility(View.VISIBLE);
						adapter = new MyAdapter();
						lv.setAdapter(adapter);
						lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
							@Override
							public void onItemClick(AdapterView<?> parent,
									View view, int position, long id) {
								// The size check covers a list that was cleared after the rows
								// were drawn; the page opens with canCancleCare set to true.
								if (careList != null
										&& position < careList.size()) {
									String where = careList.get(position).get(
											"where");
									String name = careList.get(position).get(
											"name");
									startActivity(new Intent(
											ResultActivity.this,
											CommonWebViewActivity.class).putExtra(
											"url",
											UtilTools.getDuowanUrl(
													ResultActivity.this, name,
													where)).putExtra(
											"canCancleCare", true));
								}
							}
						});
					}
				} else if ("".equals(careStr.trim())) {
					// A list was shown before: its data is cleared, the adapter is set again so
					// the ListView redraws empty, and then it is dropped so refresh callbacks
					// stop.
					if (careList != null&& careList.size() > 0
							&& adapter != null) {
						careList.clear();
						ListView lv = (ListView) findViewById(R.id.list_view);
						lv.setAdapter(adapter);
						adapter = null;
						findViewById(R.id.no_care_img)
								.setVisibility(View.VISIBLE);
						findViewById(R.id.list_view).setVisibility(View.GONE);
					}else{
						findViewById(R.id.no_care_img).setVisibility(
								View.VISIBLE);
						findViewById(R.id.list_view).setVisibility(View.GONE);
					}
				} else {
					findViewById(R.id.no_care_img).setVisibility(View.VISIBLE);
					findViewById(R.id.list_view).setVisibility(View.GONE);
				}
				// Set even when the list stayed empty, so careLoad must be cleared again before
				// the next build.
				careLoad = true;
			}
		}
	}

	/**
	 * 关注列表刷新
	 */
	private void freshCareList() {
		// Marks every row as refreshing, starts one FreshRunnable thread per row and redraws so
		// the spinners show; each thread clears its own row's flag when it finishes.
		if (UtilTools.checkNetworkInfo(this) == 0) {
			Toast.makeText(this, R.string.no_network, Toast.LENGTH_LONG).show();
			return;
		}
		// Nothing is refreshed until the list has been built with at least one row.
		if (adapter == null || careList == null || careList.size() == 0) {
			return;
		}
		// careFreshing stays true for 30 s (30,000 ms), whether or not the threads have finished.
		careFreshing = true;
		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				careFreshing = false;
			}
		}, 1000 * 30);
		if (handler == null) {
			handler = new Handler();
		}
		// Threads address rows by position, so careList must not be reordered or shrunk while they
		// run.
		for (int i = 0; i < careList.size(); i++) {
			careList.get(i).put("fresh", "1");
			new Thread(new FreshRunnable(i, careList.get(i).get("name"),
					careList.get(i).get("where"))).start();
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * Fetches one player's data off the UI thread, stores it in the SharedPreferences file
	 * "check_<name>_<where>" and updates that player's careList row; the success, failure and
	 * exception paths each post to handler to clear the row's "fresh" flag.
	 */
	class FreshRunnable implements Runnable {
		private int index;
		private String name;
		private String where;

		public FreshRunnable(int i, String name, String where) {
			this.index = i;
			this.name = name;
			this.where = where;
		}
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try {
				String name2 = URLEncoder.encode(name, "utf-8");
				String where2 = URLEncoder.encode(where, "utf-8");
				// Both values are URL-encoded as UTF-8; check_data is followed by "&", so it has
				// to contain a query string already.
				URL obj = new URL(getString(R.string.check_data) + "&target="
						+ name2 + "&serverName=" + where2);
				conn = (HttpURLConnection) obj.openConnection();
				// Only the connect step is limited to 10 s; no read timeout is set.
				conn.setConnectTimeout(10000);
				if (conn.getResponseCode() == 200) {
					String result = new String(
							UtilTools.read(conn.getInputStream()));
					Log.i("aa", "check_" + name + "_" + where + ";" + result);
					if (result != null && !"".equals(result.trim())) {
						// The response object is keyed by the player name; the global, normal and
						// zdl sections must be present, and a missing one throws into the outer
						// catch.
						JSONObject obj2 = new JSONObject(result)
								.getJSONObject(name);
						int level = obj2.getJSONObject("global").getInt(
								"level");
						int icon = obj2.getJSONObject("global").getInt("icon");
						int lo = obj2.getJSONObject("normal").getInt("lo");
						int w = obj2.getJSONObject("normal").getInt("w");
						int good = obj2.getJSONObject("global").getInt("good");
						int totalScore = obj2.getJSONObject("zdl").getInt(
								"totalScore");
						int tierNum = 0;
						String tier = "";
						int rank = 0;
						try {// 没有该字段时的json错误处理
							tierNum = obj2.getJSONObject("warzone")
									.getJSONObject("R_S_5").getInt("tier");
						} catch (Exception e) {
							tierNum = 0;
						}
						// tierNum indexes the inline name table, e.g. 3 picks the fourth entry and
						// 0 gives ""; a value above 6 throws into the outer catch.
						tier = tierNum == 0 ? ""
								: new String[] { "", "青铜", "白银", "黄金", "白金",
										"钻石", "王者" }[tierNum];
						// Below tier 6 the rank is shown 1-based: a raw 1 becomes 2, and a missing
						// rank becomes 1. At tier 6 the rank stays 0, so no number is appended to
						// the tier.
						if (tierNum < 6) {
							try {// 没有该字段时的json错误处理
								rank = obj2.getJSONObject("warzone")
										.getJSONObject("R_S_5").getInt("rank");
							} catch (Exception e) {
								rank = 0;
							}
							rank += 1;
						}
						Log.i("aa", "check_" + name + "_" + where
								+ "; data::" + "level=" + level + ";lo=" + lo
								+ ";w=" + w + ";good=" + good + ";totalScore="
								+ totalScore + ";tier=" + tier + ";rank="
								+ rank);
						// commit writes synchronously here on the worker thread.
						getSharedPreferences("check_" + name + "_" + where, 0)
								.edit().putInt("level", level)
								.putInt("icon", icon)
								.putInt("lo", lo)
								.putInt("w", w)
								.putInt("good", good)
								.putInt("totalScore", totalScore)
								.putString("tier", tier)
								.putInt("tierNum", tierNum)
								.putInt("rank", rank).commit();
						// The row map is changed on this worker thread, while only the flag reset
						// and redraw go through handler; "res", "name", "where" and "whereName"
						// keep their old values.
						Map<String, String> map = careList.get(index);
						map.put("level", String.valueOf(level));
						map.put("icon", icon == 0 ? "" : getString(
								R.string.img_url, icon));
						map.put("good", "赞:" + good);
						map.put("totalScore", String.valueOf(totalScore));
						map.put(
								"tier",
								"".equals(tier) ? "" : tier
										+ (rank == 0 ? "" : rank));
						handler.post(new Runnable() {
							@Override
							public void run() {
								// The null checks skip the redraw when the list was cleared after
								// the request started.
								if (careList != null && adapter != null) {
									careList.get(index).put("fresh", "0");
									adapter.notifyDataSetChanged();
								}
							}
						});
						// The return skips the failure post below, so the flag is cleared only
						// once.
						return;
					}
				}
				// Reached on a status other than 200 or an empty body; the row keeps its old
				// values and only its spinner is cleared.
				Log.i("aa", "check_" + name + "_" + where + "; 错误处理");
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (careList != null && adapter != null) {
							careList.get(index).put("fresh", "0");
							adapter.notifyDataSetChanged();
						}
					}
				});
			} catch (Exception e) {
				// Any network, JSON or index failure clears the row spinner the same way.
				Log.i("aa", "check_" + name + "_" + where + "; Exception");
				e.printStackTrace();
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (careList != null && adapter != null) {
							careList.get(index).put("fresh", "0");
							adapter.notifyDataSetChanged();
						}
					}
				});
			} finally {
				// Runs on every path, including after an exception.
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	/** 提示应用更新的handler */
	private static class MyHandler extends Handler {
		/**
		 * The weak reference lets the activity be collected while an update check is still
		 * pending; messages that arrive after that are dropped.
		 */
		private WeakReference<ResultActivity> activityRef;

		public MyHandler(ResultActivity activity) {
			activityRef = new WeakReference<ResultActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			ResultActivity activity = activityRef.get();
			if (activity == null) {
				return;
			}
			// Only message 0 is handled, with msg.obj as the version text for the dialog.
			switch (msg.what) {
			case 0:
				activity.alertUpdate(msg.obj.toString());
				break;
			}
		}
	}

	/** 更新提示框 */
	private void alertUpdate(String ver) {
		final String path = UtilTools.getAppFilePath(this);
		// An empty path only shows the toast; the update dialog below is still shown.
		if ("".equals(path)) {
			Toast.makeText(ResultActivity.this, "无存储空间下载失败", Toast.LENGTH_SHORT)
					.show();
		}
		String info = "\n" + "最新版本:" + ver + "\n";
		TextView text = new TextView(this);
		text.setLayoutParams(new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(info);
		text.setGravity(Gravity.LEFT);
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.WHITE);
		text.setTextSize(14);
		// The update button opens down_url with ACTION_VIEW, and the other button just dismisses.
		new AlertDialog.Builder(this).setTitle("更新提示").setView(text)
				.setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						startActivity(new Intent(Intent.ACTION_VIEW, Uri
								.parse(getString(R.string.down_url))));
					}
				}).setNegativeButton("暂不更新", null).show();
	}

	/** 提示通知的dialog */
	private void getNotice() {
		// 实例化要请求的地址
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(getString(R.string.noti_url));
					conn = (HttpURLConnection) url
							.openConnection();
					conn.setConnectTimeout(10000);
					if (conn.getResponseCode() == 200) {
						String res = new String(UtilTools.read(conn
								.getInputStream()));
						JSONObject jsonObj = new JSONObject(res);
						// A notice is shown only when error_code is 0 and its id is greater than
						// the stored lastNotiId, e.g. stored 4 and id 5 shows it once and then
						// stores 5.
						if (jsonObj.getInt("error_code") == 0) {
							JSONObject conObj = new JSONObject(jsonObj
									.getString("noti"));
							final int notiId = conObj.getInt("id");
							final String notiTitle = conObj.getString("title");
							final String notiContent = conObj
									.getString("content");
							final String notiUrl = conObj.getString("url");
							if (notiId > getSharedPreferences("lastNoti", 0)
									.getInt("lastNotiId", 0)) {
								// The id is stored before the dialog is posted, so the notice
								// counts as seen even if it never displays.
								getSharedPreferences("lastNoti", 0).edit()
										.putInt("lastNotiId", notiId)
										.commit();
								handler.post(new Runnable() {
									@Override
									public void run() {
										new AlertDialog.Builder(
												ResultActivity.this)
												.setTitle(notiTitle)
												.setMessage(notiContent)
												.setPositiveButton("查看",
														new DialogInterface.OnClickListener() {
															@Override
															public void onClick(
																	DialogInterface dialog,
																	int which) {
																Intent intent = new Intent();
																intent.setAction("android.intent.action.VIEW");
																intent.setData(Uri
																		.parse(notiUrl));
																// Targets that browser component explicitly; without
																// it the system chooses.
																intent.setClassName(
																		"com.android.browser",
																		"com.android.browser.BrowserActivity");
																// If that browser component does not resolve, the
																// component is cleared and the system picks the
																// handler.
																if (getPackageManager().resolveActivity(intent, 0) == null)
																	intent.setComponent(null);
																startActivity(intent);
															}
														}
														)
												.setNegativeButton("取消", null)
												.show();
									}
								});
							}
						}
					}
				} catch (Exception e) {
					// Network and JSON errors are printed and then ignored, so no notice is shown.
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
			}
		}).start();
	}

	/**
	 * Reads careList directly, so careList must not be null while the adapter is attached; row
	 * views are reused through ViewHolder tags.
	 */
	private class MyAdapter extends BaseAdapter {
		public MyAdapter() {
		}

		@Override
		public int getCount() {
			return careList.size();
		}

		@Override
		public Object getItem(int position) {
			return careList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder viewHolder;
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = getLayoutInflater().inflate(
						R.layout.inflate_care_list, null);
				viewHolder.level = (TextView) convertView
						.findViewById(R.id.level);
				viewHolder.tier = (TextView) convertView
						.findViewById(R.id.tier);
				viewHolder.totalScore = (TextView) convertView
						.findViewById(R.id.totalScore);
				viewHolder.name = (TextView) convertView.findViewById(R.id.name);
				viewHolder.whereName = (TextView) convertView
						.findViewById(R.id.whereName);
				viewHolder.good = (TextView) convertView.findViewById(R.id.good);
				viewHolder.res = (TextView) convertView.findViewById(R.id.res);
				viewHolder.img = (BrivoLioSmartImageView) convertView
						.findViewById(R.id.img);
				viewHolder.pb = (ProgressBar) convertView
						.findViewById(R.id.progress);
				convertView.setTag(viewHolder);
			} else {
				viewHolder = (ViewHolder) convertView.getTag();
			}
			Map<String, String> map = careList.get(position);
			viewHolder.level.setText(map.get("level"));
			// A tier of "0" is hidden the same way as an empty one.
			if ("".equals(map.get("tier")) || "0".equals(map.get("tier"))) {
				viewHolder.tier.setVisibility(View.GONE);
			} else {
				viewHolder.tier.setText(map.get("tier"));
				viewHolder.tier.setVisibility(View.VISIBLE);
			}
			viewHolder.totalScore.setText(map.get("totalScore"));
			viewHolder.name.setText(map.get("name"));
			viewHolder.whereName.setText(map.get("whereName"));
			viewHolder.good.setText(map.get("good"));
			viewHolder.res.setText(map.get("res"));
			// An empty icon skips setImageUrl, so the image view is not reset.
			if (!"".equals(map.get("icon"))) {
				viewHolder.img.setImageUrl(map.get("icon"),
						R.drawable.ic_launcher);
			}
			// The spinner shows for any "fresh" value other than "0".
			viewHolder.pb.setVisibility("0".equals(map.get("fresh")) ? View.GONE
					: View.VISIBLE);
			return convertView;
		}
	}

	/**
	 * Caches one row's child views; getView stores it as the row view's tag.
	 */
	private class ViewHolder {
		TextView level;
		TextView tier;
		TextView totalScore;
		TextView name;
		TextView whereName;
		TextView good;
		TextView res;
		BrivoLioSmartImageView img;
		ProgressBar pb;
	}
	
}
