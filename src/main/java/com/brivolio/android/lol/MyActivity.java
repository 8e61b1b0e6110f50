/*
 * Shows the user center: when shared preferences hold a login uid, it fills in the avatar, name
 * and hero image from them. With a network it also builds three tabs and fetches the user's
 * uploaded videos on a worker thread, handing the parsed lists to the main thread through handler.
 * Tapping the avatar opens an image picker with request code 0. onActivityResult resolves the pick
 * to a local jpg path, uploads it, and stores the returned URL as the new avatar. The upload and
 * the video fetch share uid, pd and the three list fields with their main-thread callbacks.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 用户中心
 * 
 */
public class MyActivity extends Activity {
	/**
	 * Bound to the main looper so the upload and fetch threads can post UI work, such as
	 * dismissing pd or calling initList, back onto the UI thread.
	 */
	private Handler				handler			= new Handler(Looper.getMainLooper());
	/**
	 * Shown only during an avatar upload; whichever of the upload callbacks or onBackPressed runs
	 * first dismisses it and sets it to null, so the others skip it.
	 */
	private ProgressDialog		pd;
	/**
	 * Reread on every onResume; -1 means no login_uid is stored, which selects the logged-out
	 * layout.
	 */
	private int					uid;
	/**
	 * Built by getData on a worker thread and read by initList on the main thread; null or empty
	 * shows that tab's no_data view instead of a list.
	 */
	private ArrayList<Map<String, String>>	passedList, rejectedList, reviewList;

	/**
	 * No layout is set here because onResume chooses one on each visit, so a change to login_uid
	 * between visits switches between the logged-in and logged-out layouts.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "用户中心");
		uid = getSharedPreferences("user_info", Context.MODE_PRIVATE).getInt("login_uid", -1);
		if (uid != -1) {
			setContentView(R.layout.activity_my_on);
			initMyUi();
			// A result of 0 is treated as no network: the tabs are hidden and no fetch starts.
			if (UtilTools.checkNetworkInfo(this) != 0) {
				// initTab must run before getData, because initList finds the tab buttons by the
				// ids that initTab assigns to them.
				initTab();
				getData();
			} else {
				Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
				findViewById(R.id.tabhost).setVisibility(View.GONE);
			}
		} else {
			setContentView(R.layout.activity_my_off);
		}
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "用户中心");
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		if (pd != null) {
			pd.dismiss();
			pd = null;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only the avatar picker started with request code 0 is handled here; other results go
		// straight to the superclass.
		if (resultCode == Activity.RESULT_OK && requestCode == 0) {
			if (data == null) {
				Toast.makeText(this, "选择图片出错", Toast.LENGTH_SHORT).show();
				return;
			}
			Uri uri = data.getData();
			if (uri == null || "".equals(uri)) {
				Toast.makeText(this, "选择图片出错", Toast.LENGTH_SHORT).show();
				return;
			}
			String addr = "";
			if (uri.toString().startsWith("file:///")) {
				addr = uri.toString().substring(7);
			} else {
				String[] filePathColumn = { MediaStore.Images.Media.DATA };

				// Content URIs are resolved through the MediaStore DATA column. If the cursor is
				// null, empty or without that column, addr stays empty and the "unsupported type"
				// toast is shown.
				Cursor cursor = getContentResolver().query(uri, filePathColumn, null, null, null);

				if (cursor != null) {
					int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
					if (cursor.moveToFirst() && columnIndex != -1) {
						addr = cursor.getString(columnIndex);
					}
					cursor.close();
				}
			}
			Log.i("aa","uri="+uri+";addr="+addr);
			if (addr == null || "".equals(addr)) {
				Toast.makeText(this, "图片类型不支持", Toast.LENGTH_SHORT).show();
				return;
			}else{
				// Only paths ending in "jpg" are uploaded, so "a.png" or "a.jpeg" are rejected
				// with the error toast.
				if(!addr.endsWith("jpg")){
					Toast.makeText(this, "选择图片出错", Toast.LENGTH_SHORT).show();
					return;
				}
			}
			File file = new File(addr);
			if (!file.exists()) {
				Toast.makeText(this, "选择图片出错", Toast.LENGTH_SHORT).show();
				return;
			}
			// The dialog cannot be cancelled, so only an upload callback or a back press closes
			// it.
			pd = new ProgressDialog(this);
			pd.setCancelable(false);
			pd.setMessage("上传中...");
			pd.show();
			final String imagePath = addr;
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						// A null or empty reply counts as a failed upload; a non-empty reply is
						// used as the new avatar URL.
						final String str = UtilTools.post(getString(R.string.upload_img) + "?uid=" + uid, null, imagePath);
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.dismiss();
									pd = null;
								}
								if (str != null && !"".equals(str)) {
									BrivoLioSmartImageView img = (BrivoLioSmartImageView) findViewById(R.id.head_img);
									img.setImageUrl(str, R.drawable.user_face_180);
									// Storing the URL under head_img_180 lets initMyUi show the
									// new avatar on later visits.
									getSharedPreferences("user_info", Context.MODE_PRIVATE).edit().putString("head_img_180", str).commit();
									Toast.makeText(MyActivity.this, "上传成功", Toast.LENGTH_SHORT).show();
								} else {
									Toast.makeText(MyActivity.this, "上传出错，请重试", Toast.LENGTH_SHORT).show();
								}
							}
						});
					} catch (Exception e) {
						e.printStackTrace();
						// Any exception during the upload, not only a timeout, ends with the
						// timeout toast.
						handler.post(new Runnable() {
							@Override
							public void run() {
								if (pd != null) {
									pd.dismiss();
									pd = null;
								}
								Toast.makeText(MyActivity.this, "连接服务器超时，请重试", Toast.LENGTH_SHORT).show();
							}
						});
					}
				}
			}).start();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Routes taps by view id. The avatar picker uses request code 0, which is the only code
	 * onActivityResult acts on.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.setting:
			startActivity(new Intent(MyActivity.this, SettingActivity.class));
			break;
		case R.id.login_now:
			startActivity(new Intent(MyActivity.this, LoginActivity.class));
			break;
		case R.id.upload_video:
			startActivity(new Intent(MyActivity.this, UploadVidoActivity.class));
			break;
		case R.id.head_img:
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setType("image/*");
			startActivityForResult(intent, 0);
			break;
		case R.id.change_hero:
			startActivity(new Intent(MyActivity.this, ChangeHeroActivity.class));
			break;
		}
	}

	private void initMyUi() {
		BrivoLioSmartImageView head = (BrivoLioSmartImageView) findViewById(R.id.head_img);
		head.setImageUrl(getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("head_img_180", ""), R.drawable.user_face_180);
		TextView userName = (TextView) findViewById(R.id.user_name);
		userName.setText(getSharedPreferences("user_info", Context.MODE_PRIVATE).getString("user_name", ""));
		ImageView img = (ImageView) findViewById(R.id.change_hero);
		// Hero index 1 is the default and uses the bundled drawable; any other index is loaded
		// from the app's skin folder.
		int index = getSharedPreferences("setting", Context.MODE_PRIVATE).getInt("hero_index_" + uid, 1);
		if (index == 1) {
			img.setImageResource(R.drawable.hero_small_1);
		} else {
			String path = UtilTools.getAppFilePath(this, "skin");
			if (path != null && !"".equals(path)) {
				// The index is appended straight to the path, so for index 3 the file read is the
				// skin path followed by "3/1.png".
				File f = new File(path + index + "/1.png");
				if (f.exists()) {
					img.setImageBitmap(BitmapFactory.decodeFile(path + index + "/1.png"));
				} else {
					img.setImageResource(R.drawable.hero_small_1);
					// A missing skin file resets the stored index to 1, so later visits fall back
					// to the bundled image.
					getSharedPreferences("setting", Context.MODE_PRIVATE).edit().putInt("hero_index_" + uid, 1).commit();
				}
			} else {
				img.setImageResource(R.drawable.hero_small_1);
			}
		}
	}

	/**
	 * Each of the three tabs shows either a list with a header or its no_data view. The wait view
	 * is hidden only in the first block, and both of its branches do so.
	 */
	private void initList() {
		if (passedList != null && passedList.size() > 0) {
			Button b = (Button) findViewById(R.id.title);
			// The tab button is found by the id initTab gave it, and its count is replaced; for
			// example, 3 passed videos give "已通过\n3".
			b.setText("已通过\n" + passedList.size());
			findViewById(R.id.no_data_1).setVisibility(View.GONE);
			findViewById(R.id.wait).setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.list_view_1);
			listView.setVisibility(View.VISIBLE);
			TextView t=new TextView(this);
			t.setTextColor(getResources().getColor(R.color.color1));
			t.setPadding(0, 10, 0, 0);
			t.setText("已通过视频可以在推荐-玩家上传中找到");
			t.setGravity(Gravity.CENTER);
			// The header is added before setAdapter, which older ListView versions require.
			listView.addHeaderView(t);
			// SimpleAdapter copies each map's "title" and "ctime" values into the row's R.id.title
			// and R.id.info views.
			listView.setAdapter(new SimpleAdapter(this, passedList, R.layout.inflate_my_video_over, new String[] { "title", "ctime" }, new int[] { R.id.title, R.id.info }));
		} else {
			findViewById(R.id.list_view_1).setVisibility(View.GONE);
			findViewById(R.id.no_data_1).setVisibility(View.VISIBLE);
			findViewById(R.id.wait).setVisibility(View.GONE);
		}
		if (reviewList != null && reviewList.size() > 0) {
			Button b = (Button) findViewById(R.id.about_con);
			b.setText("审核中\n" + reviewList.size());
			findViewById(R.id.no_data_2).setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.list_view_2);
			listView.setVisibility(View.VISIBLE);
			TextView t=new TextView(this);
			t.setTextColor(getResources().getColor(R.color.color1));
			t.setPadding(0, 10, 0, 0);
			t.setText("刚才上传的视频过一会才会显示哦~");
			t.setGravity(Gravity.CENTER);
			listView.addHeaderView(t);
			listView.setAdapter(new SimpleAdapter(this, reviewList, R.layout.inflate_my_video_checking, new String[] { "title", "ctime" }, new int[] { R.id.title, R.id.info }));
		} else {
			findViewById(R.id.list_view_2).setVisibility(View.GONE);
			findViewById(R.id.no_data_2).setVisibility(View.VISIBLE);
		}
		if (rejectedList != null && rejectedList.size() > 0) {
			Button b = (Button) findViewById(R.id.title_info);
			b.setText("未通过\n" + rejectedList.size());
			findViewById(R.id.no_data_3).setVisibility(View.GONE);
			ListView listView = (ListView) findViewById(R.id.list_view_3);
			listView.setVisibility(View.VISIBLE);
			View t=new View(this);
			listView.addHeaderView(t);
			listView.setAdapter(new SimpleAdapter(this, rejectedList, R.layout.inflate_my_video_out, new String[] { "title", "ctime" }, new int[] { R.id.title, R.id.info }));
		} else {
			findViewById(R.id.list_view_3).setVisibility(View.GONE);
			findViewById(R.id.no_data_3).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lists are built on a worker thread and handed to initList on the main thread. Errors, other
	 * HTTP answers and non-zero error codes also end in initList, so the empty views appear.
	 */
	private void getData() {
		// Clearing the lists first means a failed fetch shows the empty views rather than lists
		// from an earlier visit.
		passedList = reviewList = rejectedList = null;
		new Thread(new Runnable() {
			@Override
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					// The uid is appended directly to the configured URL; only the connect timeout
					// is set.
					conn = (HttpURLConnection) new URL((getString(R.string.my_video_url) + uid)).openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == 200) {
						in = conn.getInputStream();
						String res = new String(UtilTools.read(in));
						int errorCode = new JSONObject(res).getInt("error_code");
						if (errorCode == 0) {
							JSONArray arr = new JSONObject(res).getJSONArray("result");
							if (arr != null) {
								// The server array is ordered review, passed, rejected, which
								// differs from the tab order of passed, review, rejected.
								JSONArray reviewVideos = arr.getJSONArray(0);
								JSONArray passedVideos = arr.getJSONArray(1);
								JSONArray rejectedVideos = arr.getJSONArray(2);
								// The H pattern is not zero-padded, so an hour of 9 prints as
								// "9:05" rather than "09:05".
								SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd H:mm", Locale.SIMPLIFIED_CHINESE);
								if (reviewVideos != null && reviewVideos.length() > 0) {
									reviewList = new ArrayList<Map<String, String>>();
									for (int i = 0; i < reviewVideos.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("title", reviewVideos.getJSONObject(i).getString("title"));
										// ctime is in seconds and Date takes milliseconds, so a
										// ctime of 1500 becomes 1,500,000 ms. Only review entries
										// get the "上传时间:" prefix.
										Date d = new Date(reviewVideos.getJSONObject(i).getLong("ctime") * 1000);
										String date = "上传时间:" + sdf.format(d);
										map.put("ctime", date);
										reviewList.add(map);
									}
								}
								if (passedVideos != null && passedVideos.length() > 0) {
									passedList = new ArrayList<Map<String, String>>();
									for (int i = 0; i < passedVideos.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("title", passedVideos.getJSONObject(i).getString("title"));
										Date d = new Date(passedVideos.getJSONObject(i).getLong("ctime") * 1000);
										String date = sdf.format(d);
										map.put("ctime", date);
										passedList.add(map);
									}
								}
								if (rejectedVideos != null && rejectedVideos.length() > 0) {
									rejectedList = new ArrayList<Map<String, String>>();
									for (int i = 0; i < rejectedVideos.length(); i++) {
										Map<String, String> map = new HashMap<String, String>();
										map.put("title", rejectedVideos.getJSONObject(i).getString("title"));
										Date d = new Date(rejectedVideos.getJSONObject(i).getLong("ctime") * 1000);
										String date = sdf.format(d);
										map.put("ctime", date);
										rejectedList.add(map);
									}
								}
								handler.post(new Runnable() {
									@Override
									public void run() {
										initList();
									}
								});
							}
						} else {
							handler.post(new Runnable() {
								@Override
								public void run() {
									initList();
								}
							});
						}
					} else {
						// A non-200 status is thrown so it takes the same catch path, which still
						// calls initList.
						throw new IOException("HTTP " + conn.getResponseCode());
					}
				} catch (Exception e) {
					e.printStackTrace();
					handler.post(new Runnable() {
						@Override
						public void run() {
							initList();
						}
					});
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Builds the three tab indicators as Buttons. Each Button reuses a view id so initList can
	 * later find it and rewrite its count.
	 */
	private void initTab() {
		TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
		tabHost.setVisibility(View.VISIBLE);
		tabHost.setup();

		Button v1 = new Button(this);
		v1.setText("已通过\n0");
		v1.setGravity(Gravity.CENTER);
		v1.setId(R.id.title);
		v1.setBackgroundResource(R.drawable.user_video_bg);
		// Tabs take their content from tab1 to tab3 in the layout. The first tab starts with the
		// highlight background, matching the default current tab.
		tabHost.addTab(tabHost.newTabSpec("").setIndicator(v1).setContent(R.id.tab1));

		Button v2 = new Button(this);
		v2.setText("审核中\n0");
		v2.setId(R.id.about_con);
		v2.setGravity(Gravity.CENTER);
		v2.setBackgroundColor(Color.TRANSPARENT);
		tabHost.addTab(tabHost.newTabSpec("").setIndicator(v2).setContent(R.id.tab2));

		Button v3 = new Button(this);
		v3.setText("未通过\n0");
		v3.setId(R.id.title_info);
		v3.setGravity(Gravity.CENTER);
		v3.setBackgroundColor(Color.TRANSPARENT);
		tabHost.addTab(tabHost.newTabSpec("").setIndicator(v3).setContent(R.id.tab3));

		// Moves the highlight background to the selected tab and clears it from the others.
		tabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
			@Override
			public void onTabChanged(String tabId) {
				TabHost tabHost = (TabHost) findViewById(R.id.tabhost);
				TabWidget tabWidget = tabHost.getTabWidget();
				int curr = tabHost.getCurrentTab();
				int j = tabWidget.getChildCount();
				for (int i = 0; i < j; i++) {
					// The cast holds because every indicator added in initTab is a Button.
					Button view = (Button) tabWidget.getChildAt(i);
					if (i == curr) {
						view.setBackgroundResource(R.drawable.user_video_bg);
					} else {
						view.setBackgroundColor(Color.TRANSPARENT);
					}
				}
			}
		});
	}
}
