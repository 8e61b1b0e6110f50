/*
 * Runs a video search screen: the user types a query or taps a saved one, picks a category, and a
 * worker thread fetches matching videos from the server. search(), onCreate (for an intent "key")
 * and a history tap each set the shared key field, show the progress view and start SearchThread.
 * SearchThread saves the query to the "search_list" preference, fills resultList from the JSON
 * reply and posts a code to MyHandler, which switches views on the main thread. Tapping a result
 * opens a dialog whose first button depends on the video's cache status: it starts a download,
 * plays the local copy or opens the cache screen.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class SearchActivity extends Activity {
	/**
	 * Rebuilt by SearchThread on each successful search as one map per result, holding id, name,
	 * video_addr, season_id, season_name, video_addr_high and video_addr_super. The list adapter
	 * shows only "name", and SearchClickListen reads every field by row position.
	 */
	private ArrayList<HashMap<String, Object>> resultList;
	/**
	 * The current query, which SearchThread reads when it runs. onCreate (from the intent),
	 * search() and a history tap each set it just before they start a thread.
	 */
	private String key;
	/**
	 * Created in onCreate before the first SearchThread can start, because every thread posts its
	 * outcome here.
	 */
	private MyHandler handler;

	private PopupWindow popView;
	/**
	 * The saved history split into entries. The history click listener indexes it by row position.
	 */
	private ArrayList<String> historyList;
	/**
	 * onCreate holds the edit box here only while it wires it up, then sets the field to null.
	 * search() and the history listener look the view up by id instead.
	 */
	EditText et;

	// Spinner
	String[] sorts = { "全部", "推荐", "热门", "赛事", "英雄", "解说" };

	// 自定义搜索分类
	private int cid = 0;

	/**
	 * Wires the edit box and category spinner and creates the handler. It then either starts a
	 * search at once for a non-blank intent "key", or shows the keyboard and the saved history.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		et = (EditText) findViewById(R.id.search_edit1);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The key event, when there is one, is read only when the action is not
                // IME_ACTION_SEARCH. Only the search action consumes the event; an Enter key still
                // runs the search but returns false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
					search();
					if(actionId == EditorInfo.IME_ACTION_SEARCH)
						return true;
				}
                return false;
            }
        });

		// Spinner
		Spinner spinner = (Spinner) findViewById(R.id.search_spinner1);
		// Spinner rows follow the order of sorts, and the selected position decides cid.
		spinner.setAdapter(new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, sorts));
		spinner.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				if (position == 0) {
					cid = 0;
				} else {
					// Positions after the first are shifted by 15, so position 1 gives cid 16 and
					// position 5 gives cid 20. Position 0 sends cid 0. SearchThread appends the
					// value to the request URL.
					cid = position + 15;
				}
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
			}
		});

		handler = new MyHandler(this);
		key = getIntent().getStringExtra("key");
		// A key of only spaces counts as absent and falls through to the history view.
		if (key != null && !"".equals(key.trim())) {
			// The untrimmed key goes into the box and into the request. Only the history entry is
			// stored trimmed.
			et.setText(key);
			et = null;
			// search_util stays visible until MyHandler hides it for codes 0 and 2, or
			// initListView hides it for code 1.
			findViewById(R.id.search_util).setVisibility(View.VISIBLE);
			new Thread(new SearchThread()).start();
		} else {
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
			initSearchHistory();
		}
		// From here on the field is null in both branches.
		et = null;
	}

	// 百度统计需要的事件处理
	public void onResume() {
		super.onResume();
		// The start and end calls use the same page name so the statistics service can pair them.
		StatService.onPageStart(this, "搜索");
	}

	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "搜索");
	}

	/**
	 * Dispatches by view id. Tapping the edit box brings the history list back.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
        case R.id.activity_back:
            finish();
			break;
		case R.id.search_edit1:
			initSearchHistory();
			break;
		case R.id.search_submit:
			search();
			break;
		}
	}

	/**
	 * Reads the box, hides the keyboard, and starts a search only for non-empty text. Unlike
	 * onCreate it does not trim, so a query of a single space is searched, but it is never saved:
	 * its trimmed form is "", which every history string contains.
	 */
	private void search() {
		// This local lookup is needed because onCreate leaves the field null.
		EditText et = (EditText) findViewById(R.id.search_edit1);
		String s = et.getText().toString();
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
		if (s != null && !"".equals(s)) {
			key = s;
			findViewById(R.id.search_util).setVisibility(View.VISIBLE);
			new Thread(new SearchThread()).start();
		}
	}

	/**
	 * Runs off the UI thread. It saves the key to history first, then queries the server and posts
	 * 1 (results ready), 0 (error, failure or an empty result array) or 2 (no network).
	 */
	class SearchThread implements Runnable {

		public void run() {
			// History is one string with "^!" after each entry, so saving "a" and then "b" gives
			// "a^!b^!".
			String s = getSharedPreferences("setting", MODE_PRIVATE)
					.getString("search_list", "");
			// This is a substring test, so a query contained in an existing entry is not added.
			// With "faker^!" already stored, "fake" is skipped.
			if (!s.contains(key.trim())) {
				s += key.trim() + "^!";
			}

			// commit() writes synchronously, which is acceptable here because this runs on the
			// worker thread.
			getSharedPreferences("setting", MODE_PRIVATE).edit()
					.putString("search_list", s).commit();

			// The query is saved before the network check, so an offline search is still recorded
			// in history.
			if (UtilTools.checkNetworkInfo(SearchActivity.this) == 0) {
				handler.sendEmptyMessage(2);
				return;
			}
			HttpURLConnection conn = null;
			InputStream in = null;
			try {
				// The request is the search_addr string resource, then the UTF-8 encoded key, then
				// "&cid=" and whatever category the spinner held when the thread ran.
				String url = getString(R.string.search_addr)+URLEncoder.encode(key, "utf-8")+"&cid="+cid;
				URL u = new URL(url);
				conn = (HttpURLConnection) u.openConnection();
				conn.setConnectTimeout(5000);
				// A non-200 response shows the no-result view.
				if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
					in = conn.getInputStream();
					String res = new String(UtilTools.read(in));
					JSONObject jObject = new JSONObject(res);
					// The stream is closed and nulled here so the finally block does not close it
					// a second time.
					in.close();
					in = null;
					// getInt throws if "error_code" is missing. The catch below then posts code 0.
					int error_code = jObject.getInt("error_code");
					if (error_code == 0) {
						// 获取列表元素
						JSONArray result = jObject.getJSONArray("result");
						// An empty result array posts code 0 and returns, and the finally block
						// still disconnects.
						if (result == null || result.length() <= 0) {
							handler.sendEmptyMessage(0);
							return;
						}
						// A fresh list is built each run. An adapter from an earlier search keeps
						// its old list until initListView binds the new one.
						resultList = new ArrayList<HashMap<String, Object>>();
						int k = result.length();
						for (int i = 0; i < k; i++) {
							HashMap<String, Object> item = new HashMap<String, Object>();
							jObject = result.getJSONObject(i);
							// If any single item lacks one of these fields, the getter throws and
							// the whole search ends in the catch with code 0, including the items
							// that were already parsed.
							item.put("id", jObject.getInt("id"));
							item.put("name", jObject.getString("name"));
							item.put("video_addr",
									jObject.getString("video_addr"));
							item.put("season_id", jObject.getInt("season_id"));
							item.put("season_name",
									jObject.getString("season_name"));
							item.put("video_addr_high", jObject.getString("video_addr_high"));
							item.put("video_addr_super", jObject.getString("video_addr_super"));
							resultList.add(item);
						}
						// Code 1 makes the handler call initListView, which reads the resultList
						// assigned above.
						if (resultList.size() > 0)
							handler.sendEmptyMessage(1);
					} else {
						handler.sendEmptyMessage(0);
					}
				} else {
					handler.sendEmptyMessage(0);
				}
			} catch (Exception e) {
				// Parse errors, connection failures and timeouts all end here as code 0, the
				// no-result view.
				handler.sendEmptyMessage(0);
				e.printStackTrace();
			} finally {
				// Runs on every path, including the early returns above.
				if (conn != null) {
					conn.disconnect();
				}
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
			}
		}

	}

	/**
	 * Hides the progress and no-result views and shows the history list. The stored string is
	 * split on the literal "^!", both characters escaped for the regex, so "a^!b^!" gives ["a",
	 * "b"] with the trailing empty piece dropped.
	 */
	private void initSearchHistory() {
		findViewById(R.id.search_util).setVisibility(View.GONE);

		findViewById(R.id.search_no_result).setVisibility(View.GONE);

		ListView listView = (ListView) findViewById(R.id.list);
		listView.setVisibility(View.VISIBLE);

		String s = getSharedPreferences("setting", MODE_PRIVATE).getString(
				"search_list", "");
		// With no saved history the list is still shown, keeping whatever adapter it already had.
		if (!"".equals(s)) {
			historyList = new ArrayList<String>(
					Arrays.asList(s.split("\\^\\!")));

			// A string made only of separators splits into no entries, so no adapter is set in
			// that case.
			if (historyList.size() > 0) {
				listView.setAdapter(new ArrayAdapter<String>(
						SearchActivity.this, R.layout.inflate_search_history,
						R.id.search, historyList));
				listView.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Ignores a position outside the current list.
						if (historyList == null || position >= historyList.size())
							return;
						// The stored entry becomes the query exactly as saved, that is, trimmed.
						key = historyList.get(position);
						EditText et = (EditText) findViewById(R.id.search_edit1);
						et.setText(key);
						InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(), 0);

						// The history list is hidden before the search. Results later appear in
						// R.id.content, not in this list.
						findViewById(R.id.list).setVisibility(View.GONE);
						findViewById(R.id.search_util).setVisibility(View.VISIBLE);
						new Thread(new SearchThread()).start();
					}
				});
			}
		}
	}

	/**
	 * Called from MyHandler on code 1, so it runs on the main thread. It hides the progress,
	 * no-result and history views and binds the content list to resultList, showing only each
	 * item's name.
	 */
	private void initListView() {

		findViewById(R.id.search_util).setVisibility(View.GONE);
		findViewById(R.id.search_no_result).setVisibility(View.GONE);
		findViewById(R.id.list).setVisibility(View.GONE);
		ListView listView = (ListView) findViewById(R.id.content);
		listView.setVisibility(View.VISIBLE);
		listView.setAdapter(new SimpleAdapter(this, resultList,
				R.layout.search_list, new String[] { "name" },
				new int[] { R.id.video_name_serch }));
		listView.setOnItemClickListener(new SearchClickListen());
	}

	/**
	 * On a tap, reads the row's fields and the video's cache status, then offers three actions.
	 * The positive button depends on the cache status. The negative button plays the stream in
	 * PlayActivity. The neutral button hands the stream URL to another app.
	 */
	private class SearchClickListen implements OnItemClickListener {

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			final int vid = Integer.parseInt(resultList.get(position).get("id")
					.toString());
			final int sid = Integer.parseInt(resultList.get(position)
					.get("season_id").toString());
			// The type decides the local file layout below: 1 means an m3u8 playlist inside a
			// folder, and 2 means a single mp4. Any other type leaves con empty, so nothing plays.
			final int type = UtilTools.getVideoType(resultList.get(position)
					.get("video_addr").toString());

			final String name = resultList.get(position).get("name").toString();
			final String addr = resultList.get(position).get("video_addr")
					.toString();
			final String seasonName = resultList.get(position).get(
					"season_name").toString();
			final String video_addr_high = resultList.get(position).get("video_addr_high").toString();
			final String video_addr_super = resultList.get(position).get("video_addr_super").toString();
			// Status 1 gives the had_cached label and local playback. Status above 1 gives
			// had_add_cached and opens the cache screen. Zero or less gives add_cache and starts a
			// download.
			final int result = DBOpenHelper.getInstance(SearchActivity.this)
					.getVIdeoCacheStatus(vid);
			String s = "";
			if (result == 1) {
				s = getString(R.string.had_cached);
			} else if (result > 1) {
				s = getString(R.string.had_add_cached);
			} else {
				s = getString(R.string.add_cache);
			}
			new AlertDialog.Builder(SearchActivity.this)
					.setMessage(name)
					.setPositiveButton(s,
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Not cached yet: the download URL is picked by the
                                    // "down_qualit" preference (default 2), and
                                    // AddCacheUtil.init() starts caching arr[0].
                                    if (result <= 0) {
                                        String[] arr = UtilTools
                                                .getSettingAddr(
                                                        addr,
                                                        video_addr_high,
                                                        video_addr_super,
                                                        getSharedPreferences(
                                                                "setting",
                                                                MODE_PRIVATE)
                                                                .getInt("down_qualit",
                                                                        2));
                                        AddCacheUtil acu = new AddCacheUtil(
                                                getApplicationContext(), vid,
                                                name, sid, seasonName, arr[0]);
                                        acu.init();
                                    } else if (result == 1) {
                                        Intent intent = new Intent(
                                                SearchActivity.this,
                                                PlayActivity.class);
                                        String con = "";
                                        String path = UtilTools
                                                .getAppFilePath(
                                                        SearchActivity.this,
                                                        "cache/vid");
                                        if ("".equals(path)) {
                                            Toast.makeText(
                                                    SearchActivity.this,
                                                    getString(R.string.file_path_error),
                                                    Toast.LENGTH_SHORT).show();
                                        } else {
                                            if (type == 1) {
                                                con = "file://" + path + vid
                                                        + "/" + vid + ".m3u8";
                                            } else if (type == 2) {
                                                con = "file://" + path + vid
                                                        + ".mp4";
                                            }

                                            if (!con.equals("")) {
                                                // Play history is recorded on its own thread before
                                                // playback starts.
                                                new Thread(
                                                        new AddPlayHistory(
                                                                SearchActivity.this,
                                                                vid, sid, name,
                                                                seasonName, addr, video_addr_high, video_addr_super))
                                                        .start();
                                                // A "player" value of 0 opens PlayActivity with stat
                                                // 1 and quality 0. Any other value sends an
                                                // ACTION_VIEW intent with the MIME type fixed to
                                                // video/mp4.
                                                int i = getSharedPreferences(
                                                        "setting",
                                                        MODE_PRIVATE).getInt(
                                                        "player", 0);
                                                if (i == 0) {
                                                    intent.putExtra(
                                                            "intent_string", con);
                                                    intent.putExtra("stat", 1);
                                                    intent.putExtra("vid", vid);
                                                    intent.putExtra(
                                                            "videoQualit", 0);
                                                    intent.putExtra("name",
                                                            name);
                                                    intent.putExtra("addr",
                                                            addr);
                                                    intent.putExtra("sid",
                                                            sid);
                                                    intent.putExtra(
                                                            "season_name",
                                                            seasonName);
                                                    intent.putExtra(
                                                            "addr_high", video_addr_high);
                                                    intent.putExtra(
                                                            "addr_super", video_addr_super);
                                                    startActivity(intent);
                                                } else {
                                                    Intent it = new Intent(
                                                            Intent.ACTION_VIEW);
                                                    it.setDataAndType(
                                                            Uri.parse(con),
                                                            "video/mp4");
                                                    startActivity(it);
                                                }
                                            }
                                        }

                                    } else {
                                        // Status above 1 opens CacheActivity with show set to 1.
                                        Intent intent = new Intent(
                                                SearchActivity.this,
                                                CacheActivity.class);
                                        intent.putExtra("show", 1);
                                        startActivity(intent);
                                    }
                                }

                            })
					.setNegativeButton(R.string.in_play,
							new DialogInterface.OnClickListener() {

								@Override
								public void onClick(DialogInterface dialog,
										int which) {
                                    // A network value of 0 shows the no-network toast. A value of
                                    // 2 is refused unless "network_setting" is true, showing the
                                    // set_mobile_no_play_online toast. Any other value goes ahead.
                                    int net = UtilTools.checkNetworkInfo(SearchActivity.this);
                                    if(net == 0){
                                        Toast.makeText(SearchActivity.this,
                                                getString(R.string.no_network),
                                                Toast.LENGTH_LONG).show();
                                    }else if(net == 2 && !getSharedPreferences("setting",MODE_PRIVATE).getBoolean("network_setting", false)){
                                        Toast.makeText(SearchActivity.this,
                                                getString(R.string.set_mobile_no_play_online),
                                                Toast.LENGTH_LONG).show();
                                    }else if (!"".equals(addr.trim())) {
                                        // The stream URL and its quality come from the
                                        // "play_qualit" preference (default 0). arr[0] is the URL,
                                        // and arr[1] is parsed as the videoQualit extra. An empty
                                        // URL starts no playback.
                                        String[] arr = UtilTools.getSettingAddr(addr,
                                                video_addr_high,
                                                video_addr_super,
                                                getSharedPreferences(
                                                        "setting",
                                                        MODE_PRIVATE)
                                                        .getInt("play_qualit",
                                                                0));
                                        if (!"".equals(arr[0])) {
                                            new Thread(
                                                    new AddPlayHistory(
                                                            SearchActivity.this,
                                                            vid, sid, name,
                                                            seasonName, addr,
                                                            video_addr_high, video_addr_super))
                                                    .start();
                                            Intent intent = new Intent(
                                                    SearchActivity.this,
                                                    PlayActivity.class);
                                            intent.putExtra("intent_string",
                                                    arr[0]);
                                            // stat 0 marks online playback here, against stat 1
                                            // for the local file path above.
                                            intent.putExtra("stat", 0);
                                            intent.putExtra("vid", vid);
                                            intent.putExtra("videoQualit",
                                                    Integer.parseInt(arr[1]));
                                            intent.putExtra("name", name);
                                            intent.putExtra("addr", addr);
                                            intent.putExtra("sid", sid);
                                            intent.putExtra("season_name",
                                                    seasonName);
                                            intent.putExtra("addr_high",
                                                    video_addr_high);
                                            intent.putExtra("addr_super",
                                                    video_addr_super);
                                            startActivity(intent);
                                        }
                                    }
								}
							}).setNeutralButton(R.string.third_play, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            int net = UtilTools.checkNetworkInfo(SearchActivity.this);
                            if(net == 0){
                                Toast.makeText(SearchActivity.this,
                                        getString(R.string.no_network),
                                        Toast.LENGTH_LONG).show();
                            }else if(net == 2 && !getSharedPreferences("setting",MODE_PRIVATE).getBoolean("network_setting", false)){
                                Toast.makeText(SearchActivity.this,
                                        getString(R.string.set_mobile_no_play_online),
                                        Toast.LENGTH_LONG).show();
                            }else if (!"".equals(addr.trim())) {
                                String[] arr = UtilTools.getSettingAddr(addr,
                                        video_addr_high,
                                        video_addr_super,
                                        getSharedPreferences(
                                                "setting",
                                                MODE_PRIVATE)
                                                .getInt("play_qualit",
                                                        0));
                                if (!"".equals(arr[0])) {
                                    new Thread(
                                            new AddPlayHistory(
                                                    SearchActivity.this,
                                                    vid, sid, name,
                                                    seasonName, addr,
                                                    video_addr_high, video_addr_super))
                                            .start();
                                    Intent intent = new Intent(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.parse(arr[0]), "video/*");
                                    startActivity(intent);
                                }
                            }
                        }
                    }).show();
		}

	}

	/**
	 * Static and holding only a weak reference, so pending messages do not keep a finished
	 * activity alive. Messages that arrive after the activity is collected are dropped. It is
	 * created on the main thread, so handleMessage may change views.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<SearchActivity> activityRef;

		public MyHandler(SearchActivity activity) {
			this.activityRef = new WeakReference<SearchActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			SearchActivity activity = activityRef.get();
			if (activity == null)
				return;
			switch (msg.what) {
			// 0 shows the no-result view, 1 shows the result list, and 2 hides the progress view
			// and shows the no-network toast, matching what SearchThread posts.
			case 0:
				activity.findViewById(R.id.search_util).setVisibility(
						View.GONE);
				activity.findViewById(R.id.search_no_result).setVisibility(
						View.VISIBLE);
				break;
			// resultList was assigned by the worker before it posted this code.
			case 1:
				activity.initListView();
				break;
			case 2:
				activity.findViewById(R.id.search_util).setVisibility(
						View.GONE);
				Toast.makeText(activity,
						activity.getString(R.string.no_network),
						Toast.LENGTH_SHORT).show();
				break;
			}
		}
	}

}
