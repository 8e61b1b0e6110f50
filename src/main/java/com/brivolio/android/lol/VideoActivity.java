/*
 * Shows a video catalogue screen with a category drawer, a season list, a video list, a rotating
 * banner ad and a search overlay. Season rows come first from the local database and then from a
 * network request on a worker thread, which posts freshSeasonData to the main-thread handler. That
 * runnable selects season row 1 and calls getVideoData, which draws the cached JSON list from
 * preferences at once and starts a network refresh that redraws only if the same season is still
 * shown with an empty list. Tapping a video opens a dialog whose buttons cache, play locally,
 * stream or hand off to an external player. The play paths record history and call addPlayCount.
 * Fields such as seasonList, adList, focus and sidCurrent are written on worker threads and read
 * on the main thread.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 云视频，视频页面
 * 
 */
public class VideoActivity extends Activity {
	/**
	 * Set to true when a hero sound starts and reset by a runnable posted 6000 ms later, so taps
	 * on the hero image in between play nothing.
	 */
	private boolean sounded;// 是否可以点击
	/**
	 * Appended to the season URL and used as the database key in SeasonData; changing it alone
	 * reloads nothing, so onClick schedules a new SeasonData after setting it.
	 */
	private int cate = 16;// 默认推荐16，热门17，比赛18，英雄19，解说20
	/**
	 * Replaced by startAd's worker thread; each map holds ban_img, pop_img, jump_url and btn_text,
	 * and AdRunnable and the index_ad click both index into it.
	 */
	private ArrayList<Map<String, String>> adList;
	/**
	 * Banner entries for the search overlay, built in fillView and set back to null when the
	 * overlay closes; the pager adapter and page listener take positions modulo its size.
	 */
	private ArrayList<Map<String, String>> focus;
	/**
	 * Rows of {sid as Integer, name as String}; a list built from the network starts with a
	 * history row whose sid is -1, and freshSeasonData reads index 1, so it is only posted when
	 * the list has at least two rows.
	 */
	private ArrayList<Object[]> seasonList = new ArrayList<Object[]>();
	private SeasonListAdapter seasonListAdapter;
	private ListView seasonListView;
	/**
	 * Rows of seven values in the order id, name, video_addr, sid, season name, video_addr_high,
	 * video_addr_super; videoListClick reads them by these positions.
	 */
	private ArrayList<Object[]> videoList = new ArrayList<Object[]>();
	private VideoListAdapter videoListAdapter;
	private ListView videoListView;
	/**
	 * Sid of the season currently shown; the web refresh compares against it so a late response
	 * for another season is stored but not drawn.
	 */
	private int sidCurrent;
	/**
	 * Blocks further season taps for 3000 ms after each accepted tap.
	 */
	private boolean isLoading;
	private MultiDirectionSlidingDrawer mDrawer;
	private MyHandler handler;
	/**
	 * Banner height in pixels, computed once by getHeight while it is still 0 and reused for the
	 * pager, its pages and the dot row.
	 */
	private double height;
	private Animation operatingAnim;
	/**
	 * At most one banner loop is meant to run: startAd stops the old one before starting another,
	 * and onDestroy stops it through its flag.
	 */
	AdRunnable adRunnable;
	/**
	 * Holds the result object of the most recent video info request.
	 */
	JSONObject videoInfo;
	AlertDialog.Builder alertBuilder ;
	/**
	 * Kept in a field so the info request callback can check whether the dialog of the current tap
	 * is still open.
	 */
	AlertDialog dialog ;
	String message;
	/**
	 * Reassigned to a freshly inflated view on every video tap; the info callback looks its text
	 * views up again from this field.
	 */
	View dialogView;
	TextView dialogComment,dialogDate,dialogFen,dialogPlay;
	/**
	 * Order at startup: first-boot notice for this version, drawer hint, list listeners, season
	 * loading, then network-only tasks when a connection exists.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_video);
		handler = new MyHandler(this);
		int version = UtilTools.getCurrentVersion(VideoActivity.this);
		// The key includes the current version, so the notice shows once after each version
		// change; the flag is written right after showing.
		if (getSharedPreferences("setting", MODE_PRIVATE).getBoolean("first_boot_" + version, true)) {
			// 是否第一次启动
			new AlertDialog.Builder(this).setTitle(getString(R.string.new_alert)).setMessage(getString(R.string.fun_modify))
					.setPositiveButton(getString(R.string.sure), null).show();
			getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("first_boot_" + version, false).commit();
		}
		
		mDrawer = (MultiDirectionSlidingDrawer) findViewById(R.id.drawer);
		mDrawer.setOnDrawerOpenListener(new MultiDirectionSlidingDrawer.OnDrawerOpenListener() {
			@Override
			public void onDrawerOpened() {
				findViewById(R.id.main_over).setVisibility(View.VISIBLE);
			}
		});
		mDrawer.setOnDrawerCloseListener(new MultiDirectionSlidingDrawer.OnDrawerCloseListener() {
			@Override
			public void onDrawerClosed() {
				findViewById(R.id.main_over).setVisibility(View.GONE);
			}
		});
		// Opens the drawer as a hint and closes it 3000 ms later; the open and close listeners
		// show and hide the main_over view to match.
		mDrawer.animateOpen();
		handler.postDelayed(new Runnable() {
			public void run() {
				mDrawer.animateClose();
			}
		}, 3000);
		seasonListView = (ListView) findViewById(R.id.seasonListView);
		videoListView = (ListView) findViewById(R.id.videoListView);
		seasonListView.setOnItemClickListener(new SeasonListClick());
		videoListView.setOnItemClickListener(new videoListClick());
		dialogView = getLayoutInflater().inflate(R.layout.dialog_view, null);
		dialogComment = (TextView) dialogView.findViewById(R.id.dialog_pingcount);
		dialogDate = (TextView) dialogView.findViewById(R.id.dialog_riqi);
		dialogFen = (TextView) dialogView.findViewById(R.id.dialog_fenshu);
		dialogPlay = (TextView) dialogView.findViewById(R.id.dialog_playcount);
		// Runs even without a network, because SeasonData reads the database before it checks
		// connectivity.
		new Thread(new SeasonData()).start();
		// checkNetworkInfo returns 0 when there is no connection; update check, notice,
		// recommendations, ads and the download manager start only otherwise.
		if (UtilTools.checkNetworkInfo(VideoActivity.this) != 0) {
			new Thread(new UpdateRunnable(getString(R.string.version_check), UtilTools.getCurrentVersion(VideoActivity.this), handler)).start();
			getNotice();
			getRecomm();
			startAd();
			FileDownManage.getInstance(getApplicationContext()).start();
		} else {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Picks the hero image: without a logged-in uid, or with hero_index_<uid> at its default 1,
	 * the built-in skin is used; otherwise the skin folder is tried. Example: uid 7 with
	 * hero_index_7 = 3 checks <skin path>3/1.png and, if present, shows <skin path>3/4.png.
	 */
	@Override
	public void onResume() {
		super.onResume();
		// Reports the page start to the stats service; onPause ends the same page name.
		StatService.onPageStart(this, "视频首页"); 
		ImageView img = (ImageView) findViewById(R.id.lol_img);
		int uid = getSharedPreferences("user_info", MODE_PRIVATE).getInt("login_uid", -1);
		if (uid != -1) {
			int checked = getSharedPreferences("setting", MODE_PRIVATE).getInt("hero_index_" + uid, 1);
			if (checked == 1) {
				img.setImageResource(R.drawable.hero_skin_1);
			} else {
				String path = UtilTools.getAppFilePath(VideoActivity.this, "skin");
				if (path != null && !"".equals(path)) {
					File f = new File(path + checked + "/1.png");
					if (f.exists()) {
						img.setImageBitmap(BitmapFactory.decodeFile(path + checked + "/4.png"));
					} else {
						img.setImageResource(R.drawable.hero_skin_1);
						// When the chosen skin's files are gone, the preference is reset to 1 so
						// later resumes go straight to the built-in image.
						getSharedPreferences("setting", MODE_PRIVATE).edit().putInt("hero_index_" + uid, 1).commit();
					}
				} else {
					img.setImageResource(R.drawable.hero_skin_1);
				}
			}
		} else {
			img.setImageResource(R.drawable.hero_skin_1);
		}
	}

	/**
	 * Pairs with the page start reported in onResume.
	 */
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "视频首页");
	}

	/**
	 * Only sets the ad loop's stop flag; the loop sees it after its current 5000 ms sleep.
	 */
	@Override
	protected void onDestroy() {
		if (adRunnable != null)
			adRunnable.isStop = true;
		seasonListAdapter = null;
		videoListAdapter = null;
		super.onDestroy();
	}

	/**
	 * Holds the activity through a weak reference so a queued message does not keep a destroyed
	 * activity alive; when it is gone, messages are dropped.
	 */
	private static class MyHandler extends Handler {
		private WeakReference<VideoActivity> activityRef;

		public MyHandler(VideoActivity activity) {
			activityRef = new WeakReference<VideoActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			VideoActivity activity = activityRef.get();
			if (activity == null)
				return;
			switch (msg.what) {
			// Message code 0 carries the version text in msg.obj; other codes are ignored.
			case 0:// 版本更新提示
				activity.alertUpdate(msg.obj.toString());
				break;
			}
		}
	}

	/**
	 * 事件监听
	 * 
	 * @param v
	 */
	public void eventListen(View v) {
		// Dispatches clicks by view id; each case is independent and ids not listed do nothing.
		switch (v.getId()) {
		case R.id.fresh:
			// The spin is cleared by freshSeasonData 1000 ms after the season list redraws; if no
			// redraw happens the icon keeps spinning.
			operatingAnim = AnimationUtils.loadAnimation(VideoActivity.this, R.anim.rotate);
			operatingAnim.setInterpolator(new LinearInterpolator());
			findViewById(R.id.fresh).startAnimation(operatingAnim);
			new Thread(new SeasonData()).start();
			break;
		case R.id.search_open:
			// Builds the search overlay from the cached recommendation file and adds it on top of
			// the parent frame; search_close removes it again.
			View view = getLayoutInflater().inflate(R.layout.inflate_recomm, null);
			FrameLayout fl = (FrameLayout) findViewById(R.id.parent);
			Animation animation = AnimationUtils.loadAnimation(VideoActivity.this, R.anim.in_translate);
			view.startAnimation(animation);
			fillView(view);
			fl.addView(view);
			break;
		case R.id.lol_img:
			// Defaults to the built-in skin when no user is logged in; playSound then gets null,
			// otherwise the skin folder plus the index.
			int checked = 1;
			int uid = getSharedPreferences("user_info", MODE_PRIVATE).getInt("login_uid", -1);
			if (uid != -1) {
				checked = getSharedPreferences("setting", MODE_PRIVATE).getInt("hero_index_" + uid, 1);
			}
			String path = UtilTools.getAppFilePath(VideoActivity.this, "skin");
			// Without a skin storage path no sound plays, even for the built-in skin.
			if (path == null || "".equals(path)) {
				return;
			}
			if (!sounded) {
				sounded = true;
				handler.postDelayed(new Runnable() {
					public void run() {
						sounded = false;
					}
				}, 6000);
				UtilTools.playSound(getApplicationContext(), (checked == 1 ? null : path + checked));
			}
			break;
		case R.id.index_ad:
			// The tag is the ad index that AdRunnable stored when it showed the banner.
			final int index = (Integer) v.getTag();
			if (adList != null) {
				if (index < adList.size()) {
					LinearLayout layout = new LinearLayout(this);
					String filePath = UtilTools.getAppFilePath(VideoActivity.this, "img_ad");
					// The file name is the image URL with every '/' and ':' replaced by '%', the
					// same rule startAd used when downloading; for example img/a:b.png becomes
					// img%a%b.png. If the file is not downloaded yet the bitmap is null and
					// nothing opens.
					Bitmap bitmap = BitmapFactory.decodeFile(filePath + adList.get(index).get("pop_img").replace('/', '%').replace(':', '%'));
					if (bitmap != null) {
						int w = bitmap.getWidth();
						int h = bitmap.getHeight();
						DisplayMetrics dm = getResources().getDisplayMetrics();
						// Scales the height to the screen width while keeping the image's ratio; a
						// 400x200 bitmap on a 1080-pixel-wide screen gives h = 1080 * 200 / 400 =
						// 540.
						h = dm.widthPixels * h / w;
						layout.setLayoutParams(new ViewGroup.LayoutParams(dm.widthPixels, h));
						ImageView img = new ImageView(this);
						img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						img.setScaleType(ImageView.ScaleType.FIT_XY);
						img.setImageBitmap(bitmap);
						layout.addView(img);
						new AlertDialog.Builder(this).setView(layout)
								.setPositiveButton(adList.get(index).get("btn_text"), new DialogInterface.OnClickListener() {

									@Override
									public void onClick(DialogInterface dialog, int which) {
										String jump = "";
										try {
											// jump_url is stored URL-encoded; if decoding throws,
											// jump stays empty and no activity starts.
											jump = URLDecoder.decode(adList.get(index).get("jump_url"), "utf-8");
										} catch (UnsupportedEncodingException e) {
											e.printStackTrace();
										}
										if (!"".equals(jump)) {
											startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(jump)));
										}
									}
								}).setNegativeButton(getString(R.string.cancle), null).show();
					}
				}
			}
			break;
		case R.id.go_search:
			startActivity(new Intent(VideoActivity.this, SearchActivity.class));
			break;
		case R.id.search_close:
			// Removes the overlay added by search_open and drops focus so the pager code stops
			// reading the old entries.
			View inflated = findViewById(R.id.inflate);
			Animation anim = AnimationUtils.loadAnimation(VideoActivity.this, R.anim.out_translate);
			inflated.startAnimation(anim);
			FrameLayout parentFrame = (FrameLayout) findViewById(R.id.parent);
			parentFrame.removeView(inflated);
			focus = null;
			break;
		}
	}

	/**
	 * 分类点击事件
	 * 
	 * @param v
	 */
	public void onClick(View v) {
		// First hides the marker of the current category, then shows the tapped one and updates
		// cate; an id not listed leaves cate unchanged but still closes the drawer and reloads.
		switch (cate) {
		case 16:
			findViewById(R.id.recommend_checked).setVisibility(View.GONE);
			break;
		case 17:
			findViewById(R.id.hot_checked).setVisibility(View.GONE);
			break;
		case 18:
			findViewById(R.id.match_checked).setVisibility(View.GONE);
			break;
		case 19:
			findViewById(R.id.hero_checked).setVisibility(View.GONE);
			break;
		case 20:
			findViewById(R.id.explain_checked).setVisibility(View.GONE);
			break;
		}
		switch (v.getId()) {
		case R.id.cate_recommend:
			findViewById(R.id.recommend_checked).setVisibility(View.VISIBLE);
			cate = 16;
			break;
		case R.id.cate_hot:
			findViewById(R.id.hot_checked).setVisibility(View.VISIBLE);
			cate = 17;
			break;
		case R.id.cate_match:
			findViewById(R.id.match_checked).setVisibility(View.VISIBLE);
			cate = 18;
			break;
		case R.id.cate_hero:
			findViewById(R.id.hero_checked).setVisibility(View.VISIBLE);
			cate = 19;
			break;
		case R.id.cate_explain:
			findViewById(R.id.explain_checked).setVisibility(View.VISIBLE);
			cate = 20;
			break;
		}
		findViewById(R.id.main_over).setVisibility(View.GONE);
		mDrawer.animateClose();
		// The season reload starts 300 ms after the drawer begins closing, on a new thread.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				new Thread(new SeasonData()).start();
			}
		}, 300);

	}

	/**
	 * Opens the search screen with the tapped keyword text passed as the key extra.
	 */
	public void searchClick(View v) {
		String str = (String) ((TextView) v).getText();
		if (str != null || !"".equals(str)) {
			Intent it = new Intent(VideoActivity.this, SearchActivity.class);
			it.putExtra("key", str);
			startActivity(it);
		}
	}

	/**
	 * 季节点击事件
	 * 
	 */
	private class SeasonListClick implements AdapterView.OnItemClickListener {
		/**
		 * Ignores taps while isLoading is set and null rows; the flag clears 3000 ms after an
		 * accepted tap.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			if (!isLoading && seasonList.get(position) != null) {
				isLoading = true;
				sidCurrent = (Integer) seasonList.get(position)[0];
				seasonListAdapter.setSelectItem(position);
				seasonListAdapter.notifyDataSetChanged();
				// Passes the row's sid and name so the video rows carry them for the dialog and
				// history.
				getVideoData(sidCurrent, seasonList.get(position)[1].toString());
				handler.postDelayed(new Runnable() {
					public void run() {
						isLoading = false;
					}
				}, 3000);
			}
		}
	}

	/**
	 * 视频列表点击事件
	 * 
	 * 
	 */
	private class videoListClick implements AdapterView.OnItemClickListener {
		/**
		 * Reads the row's seven values, then builds a dialog whose buttons depend on the cache
		 * status and the sid.
		 */
		@Override
		public void onItemClick(AdapterView<?> parent, View itemView, int position, long id) {
			videoListAdapter.setSelectItem(position);
			videoListAdapter.notifyDataSetChanged();
			final int vid = (Integer) videoList.get(position)[0];
			final int sid = (Integer) videoList.get(position)[3];
			final String name = videoList.get(position)[1].toString();
			final String addr = videoList.get(position)[2].toString();
			final String seasonName = videoList.get(position)[4].toString();
			final String addr_high = videoList.get(position)[5].toString();
			final String addr_super = videoList.get(position)[6].toString();
			// Status from the database: 1 means fully cached, greater than 1 means queued, 0 or
			// less means not cached; the label and the positive button's action both follow it.
			final int result = DBOpenHelper.getInstance(VideoActivity.this).getVIdeoCacheStatus(vid);
			String stat;
			if (result == 1) {// 已经缓存完成
				stat = getString(R.string.had_cached);
			} else if (result > 1) {// 已经加入缓存队列
				stat = getString(R.string.had_add_cached);
			} else {// 未加入缓存
				stat = getString(R.string.add_cache);
			}
			// Fetches play count, score, date and comments in the background; the dialog below is
			// shown right away either way.
			if (UtilTools.checkNetworkInfo(VideoActivity.this)!= 0) {
				AsyncHttpClient client = new AsyncHttpClient();
				String url = "http://video-api.example/getVideoInfo/$app_name/?vid=" + vid;
				client.get(url,new AsyncHttpResponseHandler(){
					@Override
					public void onSuccess(String response) {
							System.out.println(response);
							try {
								videoInfo = new JSONObject(response).getJSONObject("result");
								// The text views are looked up in dialogView, which by then holds
								// the view inflated below for this tap, so the numbers fill the
								// dialog that is open.
								if(dialog.isShowing()){
									((TextView) dialogView.findViewById(R.id.dialog_pingcount)).setText("评论次数："+videoInfo.getString("comment_count"));
									((TextView) dialogView.findViewById(R.id.dialog_riqi)).setText("更新日期："+videoInfo.getString("update_time"));
									((TextView) dialogView.findViewById(R.id.dialog_fenshu)).setText("评分："+videoInfo.getString("score"));
									((TextView) dialogView.findViewById(R.id.dialog_playcount)).setText("播放次数："+videoInfo.getString("play_count"));
								}
							} catch (JSONException e) {
								e.printStackTrace();
							}
					}
				});
			}else{
				Toast.makeText(VideoActivity.this, "网络错误", Toast.LENGTH_SHORT).show();
			}
		    
			// A new builder and view for each tap, so buttons from an earlier tap never carry
			// over.
			alertBuilder  = new AlertDialog.Builder(VideoActivity.this);
			dialogView = getLayoutInflater().inflate(R.layout.dialog_view, null);
			alertBuilder.setView(dialogView);
			alertBuilder.setTitle(name);
			// Rows with sid 5094 get no cache button.
			if (sid != 5094) {
				alertBuilder.setPositiveButton(stat, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Not cached: chooses the address for the down_qualit preference (default
						// 2); getSettingAddr returns the address at index 0 and its quality at
						// index 1, and an empty address adds nothing.
						if (result <= 0) {
							String[] arr = UtilTools.getSettingAddr(addr, addr_high, addr_super,
									getSharedPreferences("setting", MODE_PRIVATE).getInt("down_qualit", 2));
							if (!arr[0].equals("")) {
								new AddCacheUtil(VideoActivity.this, vid, name, sid, seasonName, arr[0]).init();
							}
						} else if (result == 1) {
							int type = UtilTools.getVideoType(addr);
							String con = "";
							String path = UtilTools.getAppFilePath(VideoActivity.this, "cache/vid");
							if ("".equals(path)) {
								Toast.makeText(VideoActivity.this, getString(R.string.file_path_error), Toast.LENGTH_SHORT).show();
							} else {
								if (type == 1) {
									con = "file://" + path + vid + "/" + vid + ".m3u8";
								} else if (type == 2) {
									con = "file://" + path + vid + ".mp4";
								}
								if (!con.equals("")) {
									new Thread(new AddPlayHistory(VideoActivity.this, vid, sid, name, seasonName, addr, addr_high,addr_super)).start();
									Intent intent = new Intent(VideoActivity.this, PlayActivity.class);
									intent.putExtra("intent_string", con);
									intent.putExtra("videoQualit", 0);
									intent.putExtra("stat", 1);
									intent.putExtra("vid", vid);
									intent.putExtra("name", name);
									intent.putExtra("addr", addr);
									intent.putExtra("sid", sid);
									intent.putExtra("season_name", seasonName);
									intent.putExtra("addr_high", addr_high);
									intent.putExtra("addr_super", addr_super);
									startActivity(intent);
									addPlayCount(vid);
								}
							}
						} else {
							// Queued: opens the cache screen instead of playing.
							Intent intent = new Intent(VideoActivity.this, CacheActivity.class);
							intent.putExtra("show", 1);
							startActivity(intent);
							overridePendingTransition(R.anim.push_up_in, R.anim.push_up_out);
							addPlayCount(vid);
						}
					}
				});
			}
			// The online play button is present for every sid except 5094, which gets it only on
			// Honeycomb or later.
			if (sid != 5094 || Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				alertBuilder.setNegativeButton(R.string.in_play, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						// Network code 0 is refused, and code 2 is refused unless the
						// network_setting preference is true.
						int net = UtilTools.checkNetworkInfo(VideoActivity.this);
						if (net == 0) {
							Toast.makeText(VideoActivity.this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
						} else if (net == 2 && !getSharedPreferences("setting", MODE_PRIVATE).getBoolean("network_setting", false)) {
							Toast.makeText(VideoActivity.this, getString(R.string.set_mobile_no_play_online), Toast.LENGTH_LONG).show();
						} else if (!"".equals(addr.trim())) {
							// A sid 5094 row whose address contains .htm or .HTM opens in the
							// in-app browser with the decoded URL and the live flag; if that
							// throws, it falls through to normal playback.
							if (sid == 5094 && (addr.indexOf(".htm") != -1 || addr.indexOf(".HTM") != -1)) {
								try {
									startActivity(new Intent(VideoActivity.this, BrowerActivity.class).putExtra("url", URLDecoder.decode(addr, "utf-8")).putExtra(
											"live", true));
									return;
								} catch (Exception e) {

								}
							}
							// Uses the play_qualit preference (default 0); arr[1] holds the chosen
							// quality as text and is parsed for the player.
							String[] arr = UtilTools.getSettingAddr(addr, addr_high, addr_super,
									getSharedPreferences("setting", MODE_PRIVATE).getInt("play_qualit", 0));
							if (!arr[0].equals("")) {
								new Thread(new AddPlayHistory(VideoActivity.this, vid, sid, name, seasonName, addr, addr_high,addr_super)).start();
								// Live rows with sid 5094 go to the live player, all others to the
								// normal player.
								Intent intent = new Intent(VideoActivity.this, (sid == 5094) ? PlayLiveActivity.class : PlayActivity.class);
								intent.putExtra("intent_string", arr[0]);
								intent.putExtra("videoQualit", Integer.parseInt(arr[1]));
								intent.putExtra("from", 0);
								intent.putExtra("stat", 0);
								intent.putExtra("vid", vid);
								intent.putExtra("name", name);
								intent.putExtra("addr", addr);
								intent.putExtra("sid", sid);
								intent.putExtra("season_name", seasonName);
								intent.putExtra("addr_high", addr_high);
								intent.putExtra("addr_super", addr_super);
								intent.putExtra("start_time",System.currentTimeMillis());
								startActivity(intent);
								addPlayCount(vid);
							}
						}
					}
				});
			}
			alertBuilder.setNeutralButton(R.string.third_play, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					int net = UtilTools.checkNetworkInfo(VideoActivity.this);
					if (net == 0) {
						Toast.makeText(VideoActivity.this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
					} else if (net == 2 && !getSharedPreferences("setting", MODE_PRIVATE).getBoolean("network_setting", false)) {
						Toast.makeText(VideoActivity.this, getString(R.string.set_mobile_no_play_online), Toast.LENGTH_LONG).show();
					} else {
						if (!"".equals(addr.trim())) {
							String[] arr = UtilTools.getSettingAddr(addr, addr_high, addr_super,
									getSharedPreferences("setting", MODE_PRIVATE).getInt("play_qualit", 0));
							if ("".equals(arr[0])) {
								return;
							}
							new Thread(new AddPlayHistory(VideoActivity.this, vid, sid, name, seasonName, addr, addr_high,addr_super)).start();
							Intent it = new Intent(Intent.ACTION_VIEW);
							it.setDataAndType(Uri.parse(arr[0]), "video/*");
							startActivity(it);
						}
						// Runs whenever the network checks pass, including when the address is
						// blank and no player starts.
						addPlayCount(vid);
					}
				}
			});
			// Stored so the info request's callback can test isShowing before filling the text
			// views.
			dialog = alertBuilder.create();
			dialog.show();
		}
	}

	/**
	 * 获取视频列表
	 * 
	 * @param sid
	 * @param name
	 */
	private void getVideoData(int sid, String name) {
		// Clearing first lets the web refresh tell, through an empty list, that nothing was drawn
		// from cache; sid -1 is the history row and reads the saved play list with no network
		// request.
		videoList.clear();
		String json;
		if (sid == -1) {
			json = getSharedPreferences("history", MODE_PRIVATE).getString("play_list", "");
		} else {
			json = getSharedPreferences("video_list", MODE_PRIVATE).getString("sid_" + sid, "");
			// The cached copy is drawn right after this call starts the background refresh, so the
			// screen never waits for the network when a cache exists.
			getVideoDataByWeb(sid, name);
		}
		initVideoList(json, sid, name);
	}

	/**
	 * An empty string for a real season shows the loading view until the web refresh draws the
	 * list; an empty history simply shows an empty list.
	 */
	private void initVideoList(String json, int sid, String name) {
		if ("".equals(json) && sid != -1) {
			videoListView.setVisibility(View.GONE);
			findViewById(R.id.right_loading).setVisibility(View.VISIBLE);
		} else {
			videoListView.setVisibility(View.VISIBLE);
			findViewById(R.id.right_loading).setVisibility(View.GONE);
		}
		try {
			JSONArray jArray;
			if (!"".equals(json)) {
				jArray = new JSONArray(json);
			} else {
				jArray = new JSONArray();
			}
			int j = jArray.length();
			for (int i = 0; i < j; i++) {
				JSONObject jsonObject = jArray.getJSONObject(i);
				// Every row gets the sid and name passed in, not values from the JSON, so history
				// rows carry sid -1.
				Object[] item = { jsonObject.getInt("id"), jsonObject.getString("name"), jsonObject.getString("video_addr"), sid, name,
						jsonObject.getString("video_addr_high"), jsonObject.getString("video_addr_super") };
				videoList.add(item);
			}
			// A missing field throws before this line, leaving the rows parsed so far in videoList
			// but the previous adapter in place.
			videoListAdapter = new VideoListAdapter(this, videoList);
			videoListView.setAdapter(videoListAdapter);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 从网站上获取某季节视频列表
	 * 
	 * @param sid
	 * @return
	 */
	private String getVideoDataByWeb(final int sid, final String name) {
		// Fetches one season's list on a worker thread, saves it in the video_list preferences and
		// draws it only in the conditions below; the return value is always an empty string.
		new Thread(new Runnable() {
			public void run() {
				if (UtilTools.checkNetworkInfo(VideoActivity.this) != 0) {
					HttpURLConnection conn = null;
					InputStream in = null;
					try {
						System.out.println("sid----->"  + sid);
						// For sid 12 the request is the video_data string followed by
						// 12?channel=3.
						URL url = new URL(getString(R.string.video_data) + sid + "?channel=3");
						conn = (HttpURLConnection) url.openConnection();
						conn.setConnectTimeout(5000);
						if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
							in = conn.getInputStream();
							final String res = new String(UtilTools.read(in));
							JSONObject jObject = new JSONObject(res);
							in.close();
							in = null;
							if (jObject.getInt("error_code") == 0) {
								final String result = jObject.getString("result");
								getSharedPreferences("video_list", MODE_PRIVATE).edit().putString("sid_" + sid, result).commit();
								// When the cached copy is already on screen, the fresh one is only
								// saved and appears on the next visit to that season.
								if (sid == sidCurrent && videoList.size() == 0) {
									handler.post(new Runnable() {

										@Override
										public void run() {
											// Runs on the main thread through the handler because
											// it touches views.
											initVideoList(result, sid, name);
										}
									});
								}
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					} finally {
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
		}).start();

		return "";
	}

	/***
	 * 
	 * 增加播放次数
	 * @param vid
	 */
	public void addPlayCount(int vid){
		// Sends a GET that counts a view of this video id; only the response is printed, failures
		// are ignored.
		AsyncHttpClient client = new AsyncHttpClient();
		client.get("http://video-api.example/lolLiveVideoViewSet/lolvideo/id="+vid, new AsyncHttpResponseHandler(){
			@Override
			public void onSuccess(String response) {
				System.out.println(response);
			}
		});
	}
	/**
	 * 获取公告
	 * 
	 */
	private void getNotice() {
		// Fetches the notice on a worker thread; the noti field is itself a JSON string and is
		// parsed a second time.
		new Thread(new Runnable() {
			public void run() {
				try {
					URL url = new URL(getString(R.string.noti_url));
					HttpURLConnection conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						String res = new String(UtilTools.read(conn.getInputStream()));
						JSONObject jsonObj = new JSONObject(res);
						if (jsonObj.getInt("error_code") == 0) {
							JSONObject conObj = new JSONObject(jsonObj.getString("noti"));
							final int notiId = conObj.getInt("id");
							final String notiTitle = conObj.getString("title");
							final String notiContent = conObj.getString("content");
							final String notiUrl = conObj.getString("url");
							// Records the notice id; the dialog is then posted to the main thread
							// and shown on each successful fetch.
							getSharedPreferences("lastNoti", MODE_PRIVATE).edit().putInt("lastNotiId", notiId).commit();
							handler.post(new Runnable() {
								public void run() {
									new AlertDialog.Builder(VideoActivity.this).setTitle(notiTitle).setMessage(notiContent)
											.setPositiveButton("查看", new DialogInterface.OnClickListener() {
												public void onClick(DialogInterface dialog, int which) {
													Intent intent = new Intent();
													intent.setAction("android.intent.action.VIEW");
													intent.setData(Uri.parse(notiUrl));
													// Targets the stock browser by package and class
													// name; without it, any app that handles the URL.
													intent.setClassName("com.android.browser", "com.android.browser.BrowserActivity");
													// resolveActivity returns null when that browser
													// component is not installed, and clearing the
													// component lets the system choose a handler.
													if (getPackageManager().resolveActivity(intent, 0) == null)
														intent.setComponent(null);
													startActivity(intent);
												}
											}).setNegativeButton("取消", null).show();
								}
							});

						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * 获取推荐信息
	 */
	private void getRecomm() {
		// Downloads the search recommendations and saves the whole raw response to the data
		// folder; nothing is drawn now, fillView reads the file when the overlay opens.
		new Thread(new Runnable() {
			public void run() {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					URL url = new URL(getString(R.string.search_info_url));
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = conn.getInputStream();
						String res = new String(UtilTools.read(in));
						JSONObject jObject = new JSONObject(res);
						in.close();
						in = null;
						if (jObject.getInt("error_code") == 0) {
							String path = UtilTools.getAppFilePath(VideoActivity.this, "data");
							if (!"".equals(path)) {
								File dir = new File(path);
								if (!dir.exists()) {
									dir.mkdirs();
								}
								// fillView builds this path by joining the data path and the file
								// name directly, so the path is expected to end with a separator.
								File file = new File(dir, "search_recomm");
								UtilTools.saveStringToFile(file, res);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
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
		}).start();
	}

	/**
	 * 用缓存的推荐信息填充搜索视图
	 * 
	 * @param v
	 */
	private void fillView(View v) {
		// Fills the overlay from the saved file: up to twelve hot keywords into text0 to text11,
		// one tappable tile per recommendation, and, when focus entries exist, a banner pager with
		// one dot per entry.
		String path = UtilTools.getAppFilePath(VideoActivity.this, "data");
		if (!"".equals(path)) {
			File file = new File(path + "search_recomm");
			if (file.exists()) {
				String str = "";
				try {
					str = UtilTools.readStringFromFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (str != null && !"".equals(str)) {
					try {
						JSONObject jObject = new JSONObject(str).getJSONObject("result");
						JSONArray hot = jObject.getJSONArray("hot_keywords");
						// Keyword i goes into the view text<i> only when the array has more than i
						// entries; entries past index 11 are not shown.
						if (hot != null && hot.length() > 0) {
							TextView t0 = (TextView) v.findViewById(R.id.text0);
							t0.setText(hot.getString(0));
							if (hot.length() > 1) {
								TextView t1 = (TextView) v.findViewById(R.id.text1);
								t1.setText(hot.getString(1));
							}
							if (hot.length() > 2) {
								TextView t2 = (TextView) v.findViewById(R.id.text2);
								t2.setText(hot.getString(2));
							}
							if (hot.length() > 3) {
								TextView t3 = (TextView) v.findViewById(R.id.text3);
								t3.setText(hot.getString(3));
							}
							if (hot.length() > 4) {
								TextView t4 = (TextView) v.findViewById(R.id.text4);
								t4.setText(hot.getString(4));
							}
							if (hot.length() > 5) {
								TextView t5 = (TextView) v.findViewById(R.id.text5);
								t5.setText(hot.getString(5));
							}
							if (hot.length() > 6) {
								TextView t6 = (TextView) v.findViewById(R.id.text6);
								t6.setText(hot.getString(6));
							}
							if (hot.length() > 7) {
								TextView t7 = (TextView) v.findViewById(R.id.text7);
								t7.setText(hot.getString(7));
							}
							if (hot.length() > 8) {
								TextView t8 = (TextView) v.findViewById(R.id.text8);
								t8.setText(hot.getString(8));
							}
							if (hot.length() > 9) {
								TextView t9 = (TextView) v.findViewById(R.id.text9);
								t9.setText(hot.getString(9));
							}
							if (hot.length() > 10) {
								TextView t10 = (TextView) v.findViewById(R.id.text10);
								t10.setText(hot.getString(10));
							}
							if (hot.length() > 11) {
								TextView t11 = (TextView) v.findViewById(R.id.text11);
								t11.setText(hot.getString(11));
							}
						}
						JSONArray recomm = jObject.getJSONArray("search_recomm");
						if (recomm != null && recomm.length() > 0) {
							LinearLayout line = (LinearLayout) v.findViewById(R.id.recomm_list);
							int j = recomm.length();
							int i = 0;
							for (; i < j; i++) {
								JSONObject tmpObj = recomm.getJSONObject(i);
								LinearLayout tmp = new LinearLayout(this);
								LinearLayout.LayoutParams lLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
										LinearLayout.LayoutParams.WRAP_CONTENT);
								tmp.setLayoutParams(lLayoutParams);
								tmp.setOrientation(LinearLayout.VERTICAL);
								tmp.setPadding(10, 10, 10, 0);
								// Each tile opens its decoded jump_url in any app that handles it.
								tmp.setOnClickListener(new GoBrower(URLDecoder.decode(tmpObj.getString("jump_url"), "utf-8")));
								BrivoLioSmartImageView img = new BrivoLioSmartImageView(this);
								LinearLayout.LayoutParams parLayoutParams = new LinearLayout.LayoutParams(90, 90, 17);
								img.setLayoutParams(parLayoutParams);
								img.setImageUrl(URLDecoder.decode(tmpObj.getString("ban_img"), "utf-8"), R.drawable.tv);
								tmp.addView(img);
								TextView t = new TextView(this);// 设置分类标题
								t.setGravity(Gravity.CENTER_HORIZONTAL);// 居中显示
								t.setText(tmpObj.getString("name"));// 设置内容
								tmp.addView(t);
								line.addView(tmp);
							}
						}

						// Builds focus afresh on each overlay open; a decoding or JSON error in
						// any step jumps to the catch and skips everything after it.
						JSONArray focusArray = jObject.getJSONArray("search_focus");
						if (focusArray != null && focusArray.length() > 0) {
							focus = new ArrayList<Map<String, String>>();
							int j = focusArray.length();
							int i = 0;
							for (; i < j; i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject tmpObj = focusArray.getJSONObject(i);
								map.put("ban_img", URLDecoder.decode(tmpObj.getString("ban_img"), "utf-8"));
								map.put("jump_url", URLDecoder.decode(tmpObj.getString("jump_url"), "utf-8"));
								focus.add(map);
							}

						}
						if (focus != null && focus.size() > 0) {
							FrameLayout fl = (FrameLayout) v.findViewById(R.id.focus_list);
							ViewPager pager = new ViewPager(this);
							// Computed on the first overlay open and reused afterwards.
							if (height == 0) {
								height = getHeight();
							}
							pager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
							fl.addView(pager);
							pager.setAdapter(new ImagePagerAdapter());
							pager.setOnPageChangeListener(new MyPageChangeListener());
							LinearLayout pointLinear = new LinearLayout(this);
							LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
									LinearLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
							// Pushes the dot row down to 40 pixels above the banner's bottom edge.
							pointLinear.setPadding(0, (int) height - 40, 0, 0);
							pointLinear.setLayoutParams(lp);
							// The id lets MyPageChangeListener find this row with findViewById.
							pointLinear.setId(R.id.about_con);
							pointLinear.setGravity(Gravity.CENTER);
							int i = 0;
							int length = focus.size();
							for (; i < length; i++) {
								ImageView pointView = new ImageView(this);
								// Dot 0 starts as current because the pager opens on position 0.
								if (i == 0) {
									pointView.setBackgroundResource(R.drawable.feature_point_cur);
								} else {
									pointView.setBackgroundResource(R.drawable.feature_point);
								}
								pointLinear.addView(pointView);
							}
							fl.addView(pointLinear);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * 获取控件大小
	 * 
	 * @return
	 */
	private double getHeight() {
		// Banner height from the screen width minus 20 pixels, in the ratio 163 to 556 with
		// integer math; a 1080-pixel-wide screen gives 1060 * 163 / 556 = 310.
		DisplayMetrics dm = getResources().getDisplayMetrics();
		return (dm.widthPixels - 20) * 163 / 556;
	}

	/**
	 * 版本更新
	 * 
	 * @param ver
	 */
	private void alertUpdate(String ver) {
		// Called by MyHandler on the main thread with the newest version text; the storage toast
		// is shown but the update dialog still appears.
		String path = UtilTools.getAppFilePath(this);
		if ("".equals(path)) {
			Toast.makeText(this, "无存储空间下载失败", Toast.LENGTH_SHORT).show();
		}
		String info = "\n" + "最新版本:" + ver + "\n";
		TextView text = new TextView(this);
		text.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		text.setText(info);
		text.setGravity(Gravity.LEFT);
		text.setTextColor(Color.BLACK);
		text.setBackgroundColor(Color.WHITE);
		text.setTextSize(14);
		new AlertDialog.Builder(this).setTitle("更新提示").setView(text).setPositiveButton("立即更新", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// The update button opens the download page in a browser rather than downloading
				// in the app.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://download.example/detail/lolvideo")));
			}
		}).setNegativeButton("暂不更新", null).show();
	}

	/**
	 * 下载图片
	 */
	private void startAd() {
		// Loads the ad list on a worker thread, starts one download thread per banner and per
		// popup image, then restarts the banner loop.
		new Thread(new Runnable() {

			@Override
			public void run() {
				HttpURLConnection conn = null;
				try {
					URL url = new URL(getString(R.string.ad_url));
					conn = (HttpURLConnection) url.openConnection();
					conn.setRequestMethod("GET");
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						InputStream in = conn.getInputStream();
						byte[] dataByte = UtilTools.read(in);
						String resString = new String(dataByte);
						JSONObject jsonObject = new JSONObject(resString);
						// A nonzero error_code ends the thread; the finally block still
						// disconnects.
						if (jsonObject.getInt("error_code") != 0) {
							return;
						}
						JSONArray jsonArray = null;
						try {
							jsonArray = jsonObject.getJSONObject("result").getJSONArray("ad_front");
						} catch (JSONException e) {
							// A missing ad_front array is only logged, and no ads are shown.
							Log.i("LolVideo", "index ad is null");
						}
						if (jsonArray != null && jsonArray.length() > 0) {
							int i = 0;
							adList = new ArrayList<Map<String, String>>();
							String path = UtilTools.getAppFilePath(VideoActivity.this, "img_ad");
							File dir = new File(path);
							if (!dir.exists()) {
								dir.mkdirs();
							}
							for (int j = jsonArray.length(); i < j; i++) {
								Map<String, String> map = new HashMap<String, String>();
								JSONObject obj = jsonArray.getJSONObject(i);
								String banImg = obj.getString("ban_img");
								map.put("ban_img", banImg);
								// The saved file name is the image URL with '/' and ':' turned
								// into '%', matching the names AdRunnable and the ad click look
								// for.
								new Thread(new DownImageUtil(banImg, path + banImg.replace('/', '%').replace(':', '%'))).start();

								String popImg = obj.getString("pop_img");
								map.put("pop_img", popImg);
								new Thread(new DownImageUtil(popImg, path + popImg.replace('/', '%').replace(':', '%'))).start();

								map.put("jump_url", obj.getString("jump_url"));
								map.put("btn_text", obj.getString("btn_text"));
								adList.add(map);
							}
							// Stops any earlier loop before starting a new one so two loops never
							// take turns on the same banner view.
							if (adList.size() > 0) {
								if (adRunnable != null) {
									adRunnable.isStop = true;
									adRunnable = null;
								}
								adRunnable = new AdRunnable();
								new Thread(adRunnable).start();
							}
						}
					}
				} catch (Exception e) {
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
	 * Every 5000 ms shows the next ad banner that exists on disk, starting any missing downloads,
	 * and stores the ad index in the view's tag for the click handler.
	 */
	class AdRunnable implements Runnable {
		protected boolean isStop;
		private int count;

		@Override
		public void run() {
			String path = UtilTools.getAppFilePath(VideoActivity.this, "img_ad");
			// The flag is checked once per cycle, so after a stop one more banner may still be
			// posted.
			while (!isStop) {
				// Wraps back to the first ad; with three ads the indexes go 0, 1, 2, 0.
				if (count == adList.size()) {
					count = 0;
				}
				try {
					Thread.sleep(5000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				String pop = path + (adList.get(count).get("pop_img").replace('/', '%').replace(':', '%'));
				File popFile = new File(pop);
				// Missing popup images are fetched again so a later banner click can show them.
				if (!popFile.exists()) {
					new Thread(new DownImageUtil(adList.get(count).get("pop_img"), pop)).start();
				}
				final String imgString = path + (adList.get(count).get("ban_img").replace('/', '%').replace(':', '%'));
				File file = new File(imgString);
				// A banner not yet on disk is downloaded and skipped, and the loop moves on to the
				// next index.
				if (file.exists()) {
					final int index = count;
					// The handler field is read on this worker thread; the view update itself runs
					// on the main thread.
					if (handler != null) {
						handler.post(new Runnable() {
							public void run() {
								ImageView img = (ImageView) findViewById(R.id.index_ad);
								img.setImageBitmap(BitmapFactory.decodeFile(imgString));
								img.setTag(index);
								img.setVisibility(View.VISIBLE);
							}
						});
					}
				} else {
					new Thread(new DownImageUtil(adList.get(count).get("ban_img"), imgString)).start();
				}
				count++;
			}
		}

	}

	/**
	 * 信息流点击
	 * 
	 */
	class GoBrower implements View.OnClickListener {
		/**
		 * Target URL opened by this click listener with ACTION_VIEW in any app that handles it.
		 */
		private String url;

		public GoBrower(String url) {
			this.url = url;
		}

		@Override
		public void onClick(View v) {
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(url));
			startActivity(it);
		}
	}

	/**
	 * 焦点图
	 * 
	 * 
	 */
	private class ImagePagerAdapter extends PagerAdapter {
		/**
		 * Reports Integer.MAX_VALUE pages so the banner can be swiped on without end; each
		 * position is mapped to an entry by taking it modulo the size of focus.
		 */
		@Override
		public int getCount() {
			return Integer.MAX_VALUE;
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			return view.equals(object);
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			BrivoLioSmartImageView img = null;
			if (focus != null) {
				// With three entries, position 7 gives 7 % 3 = 1, the second banner.
				int i = position % focus.size();
				if (i <= focus.size()) {
					img = new BrivoLioSmartImageView(VideoActivity.this);
					img.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) height));
					img.setImageUrl(focus.get(i).get("ban_img"), R.drawable.logo);
					img.setTag(i);
					img.setOnClickListener(new GoBrower(focus.get(i).get("jump_url")));
					// Added at index 0 of the container; destroyItem removes the same view object.
					container.addView(img, 0);
				}
			}
			// When focus is null no view is created and null is returned.
			return img;
		}
	}

	/**
	 * Moves the current dot marker from the last selected entry to the new one, using the dot row
	 * found by its about_con id.
	 */
	class MyPageChangeListener implements ViewPager.OnPageChangeListener {
		private int oldPosition = 0;

		@Override
		public void onPageScrollStateChanged(int position) {
		}

		@Override
		public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
		}

		@Override
		public void onPageSelected(int position) {
			if (focus != null) {
				// Maps the endless pager position to the dot index the same way the adapter maps
				// it to an entry.
				int i = position % focus.size();
				LinearLayout pointLinear = (LinearLayout) findViewById(R.id.about_con);
				View view = pointLinear.getChildAt(oldPosition);
				View curView = pointLinear.getChildAt(i);
				// Both dots must exist; otherwise oldPosition stays unchanged and nothing is
				// redrawn.
				if (view != null && curView != null) {
					view.setBackgroundResource(R.drawable.feature_point);
					curView.setBackgroundResource(R.drawable.feature_point_cur);
					oldPosition = i;
				}
			}
		}
	}

	/**
	 * 刷新季节列表
	 * 
	 * 
	 */
	private Runnable freshSeasonData = new Runnable() {
		// Runs on the main thread: rebuilds the season adapter, selects row 1, which is the first
		// real season because row 0 is the history row, and loads that season's videos.
		@Override
		public void run() {
			findViewById(R.id.main_over).setVisibility(View.GONE);
			seasonListAdapter = new SeasonListAdapter(VideoActivity.this, seasonList);
			seasonListView.setAdapter(seasonListAdapter);
			seasonListAdapter.setSelectItem(1);
			sidCurrent = (Integer) seasonList.get(1)[0];
			getVideoData(sidCurrent, seasonList.get(1)[1].toString());
			if (operatingAnim != null) {
				// Stops the refresh spin 1000 ms after the redraw when the reload was started by
				// the refresh button.
				handler.postDelayed(new Runnable() {
					public void run() {
						findViewById(R.id.fresh).clearAnimation();
						operatingAnim = null;
					}
				}, 1000);

			}
		}
	};

	/**
	 * 从数据库获取和网络获取季节信息
	 * 
	 * 
	 */
	private class SeasonData implements Runnable {
		/**
		 * Loads the seasons of the current category from the database and draws them if there are
		 * at least two rows, then fetches them from the network and stores them in the database.
		 */
		@Override
		public void run() {
			seasonList = DBOpenHelper.getInstance(VideoActivity.this).getDateByCate(cate);
			if (seasonList.size() > 1) {
				handler.post(freshSeasonData);
			}
			if (UtilTools.checkNetworkInfo(VideoActivity.this) != 0) {
				HttpURLConnection conn = null;
				InputStream in = null;
				try {
					URL url = new URL(getString(R.string.season_url) + cate);
					conn = (HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						in = conn.getInputStream();
						String res = new String(UtilTools.read(in));
						in.close();
						in = null;
						JSONObject jsonObj = new JSONObject(res);
						if (jsonObj.getInt("error_code") == 0) {
							JSONArray seasonsArray = jsonObj.getJSONArray("result");
							ArrayList<Object[]> tmpSeasonList = new ArrayList<Object[]>();
							// Row 0 is always the history entry with sid -1, which getVideoData
							// reads from the saved play list.
							Object[] item = { -1, "最近播放历史" };
							tmpSeasonList.add(item);
							int index = 0;
							for (int count = seasonsArray.length(); index < count; index++) {
								JSONObject jsonObject = seasonsArray.getJSONObject(index);
								item = new Object[] { jsonObject.getInt("id"), jsonObject.getString("name") };
								tmpSeasonList.add(item);
							}
							// More than one row means the server returned at least one season; an
							// empty result leaves the database untouched.
							if (tmpSeasonList.size() > 1) {
								DBOpenHelper.getInstance(VideoActivity.this).addCateSeason(tmpSeasonList, cate);
								// When the database already supplied the list, the network copy is
								// only stored, and it shows on the next load of this category.
								if (seasonList.size() < 2) {// 如果seasonList不为空说明已经从数据库中获取数据
									// ，网络获取的数据则不进行添加
									seasonList = tmpSeasonList;
									handler.post(freshSeasonData);
								}
							}
						}
					}
				} catch (Exception e) {
					Log.i("LolVideo", "error:VideoActivity->SeasonData");
					e.printStackTrace();
				} finally {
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

	}
}
