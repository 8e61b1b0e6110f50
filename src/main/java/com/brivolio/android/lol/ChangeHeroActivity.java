/*
 * Shows a grid of hero skins built from a JSON list, lets the user preview, download and apply
 * one, and stores the chosen id per logged-in user id. onCreate first renders a cached copy of the
 * list. When a network is present it also fetches the list on a worker thread, rewrites the cache,
 * and renders through the main-thread handler only if no cached copy was shown. Tapping a skin
 * that is not on disk runs DownFile, which saves and unpacks a zip under the skin directory, then
 * posts back to set or clear the per-row "has_down" and "downing" flags that MyAdapter draws from.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ChangeHeroActivity extends Activity {
	/**
	 * Id of the applied skin, mirrored in the "setting" preference "hero_index_" plus user id and
	 * defaulting to 1; the adapter shows the mark on the row whose id equals it.
	 */
	private int checked;
	/**
	 * Set once a non-empty cached list has been rendered; after that, network results only refresh
	 * the cache file, not the screen.
	 */
	private boolean loaded;
	/**
	 * Blocks repeated sound playback until six seconds after a tap on the preview's sound icon.
	 */
	private boolean sounded;
	/**
	 * Skin directory; ids and file names are appended by plain string concatenation, so skin 5
	 * downloads to path + "5.zip" and is expected to unpack into path + "5".
	 */
	private String path;
	/**
	 * Main-thread handler that worker threads post UI work to; it is created in onCreate only when
	 * online with nothing cached, otherwise on the first click that needs it.
	 */
	private Handler handler;
	/**
	 * One map per skin with keys "id", "default_img" and "zip_url", plus optional "has_down" and
	 * "downing", each meaning yes only when equal to "1".
	 */
	private ArrayList<Map<String, String>> data;
	private MyAdapter adapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_hero);
		
		this.path = UtilTools.getAppFilePath(this, "skin");
		
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// The cache is read before the network check so that loaded is already decided when
		// choosing whether to toast or to create the handler.
		getDataFromLocal();
		
		// A result of 0 is treated as offline; the toast appears only when nothing was cached,
		// since a cached grid is already on screen.
		if(UtilTools.checkNetworkInfo(this) == 0){
			if(!loaded){
				Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
			}
		} else {
			if(!loaded){
				// With a cached grid shown, handler stays null here, which keeps getData from
				// posting a second render.
				handler = new Handler();
			}
			getData();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Page tracking start, paired with the end call in onPause so only visible time is
		// counted.
		StatService.onPageStart(this, "换皮肤");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "换皮肤");
	}
	
	/**
	 * Renders the list saved by getData, if any; an empty data path or an unreadable file leaves
	 * loaded false.
	 */
	private void getDataFromLocal(){
		String path = UtilTools.getAppFilePath(this, "data");
		if(!"".equals(path)){
			File file = new File(path + "change_hero");
			if(file.exists()){
				try {
					String result = UtilTools.readStringFromFile(file);
					if(result != null && !"".equals(result)){
						loaded = true;
						initUi(result);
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
					URL url = new URL(ChangeHeroActivity.this.getString(R.string.skin_url));
					conn = (HttpURLConnection) url.openConnection();
					// Connect timeout of 5000 ms; only a 200 response is read, other codes end the
					// thread without any message.
					conn.setConnectTimeout(5000);
					
					if (conn.getResponseCode() == 200) {
						in = conn.getInputStream();
						String result = new String(UtilTools.read(in));		
						in.close();
						in = null;
						
						if(result != null){
							JSONObject json = new JSONObject(result);
							// The body is cached only when error_code is 0, so getDataFromLocal
							// only ever reads a body that passed this check.
							if (json.getInt("error_code") == 0) {
								String path = UtilTools.getAppFilePath(ChangeHeroActivity.this, "data");
								if(!"".equals(path)){
									File dir = new File(path);
									if(!dir.exists()){
										dir.mkdirs();
									}
									
									File file = new File(dir, "change_hero");
									UtilTools.saveStringToFile(file, result);
									
									// handler is non-null here only if it was created in onCreate
									// or by an earlier click, so a cached screen normally stays as
									// it is.
									if(!loaded && handler != null){
										handler.post(new Runnable() {
											
											@Override
											public void run() {
												initUi(result);
											}
										});
									}
								}
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					// Any failure, including bad JSON, shows the timeout toast, but only when
					// nothing was shown from the cache.
					if(!loaded && handler != null){
						handler.post(new Runnable() {
							
							@Override
							public void run() {
								Toast.makeText(
										ChangeHeroActivity.this,
										ChangeHeroActivity.this.getString(R.string.network_timeout),
										Toast.LENGTH_LONG).show();
							}
						});
					}
				} finally {
					// The connection is released and the stream closed on every path, including
					// early exits.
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
	 * 初始化界面
	 */
	private void initUi(String result) {
		GridView gridView = (GridView) findViewById(R.id.grid_view);
		// The progress view is hidden even if parsing below fails, leaving an empty grid.
		gridView.setVisibility(View.VISIBLE);
		findViewById(R.id.progress).setVisibility(View.GONE);
		
		try {
			JSONArray array = new JSONObject(result).getJSONArray("result");
			if(array != null && array.length() > 0){
				data = new ArrayList<Map<String, String>>();
				File dir = new File(path);
				if(!dir.exists()){
					dir.mkdirs();
				}
				
				// Without a login the uid is -1, so the choice is stored under "hero_index_-1".
				int uid = getSharedPreferences("user_info", MODE_PRIVATE).getInt("login_uid", -1);
				// A skin id stored for this user with no matching row marks nothing in the grid.
				checked = getSharedPreferences("setting", MODE_PRIVATE).getInt("hero_index_" + uid, 1);
				
				int len = array.length();
				for (int i = 0; i < len; i++) {
					Map<String, String> map = new HashMap<String, String>();
					
					int id = array.getJSONObject(i).getInt("id");
					// Skin 1 uses bundled resources and is never flagged downloaded; any other
					// skin counts as downloaded when its folder exists and is not empty.
					if(id != 1){
						File f = new File(dir, id + "");
						if(f.exists() && f.isDirectory() 
								&& f.listFiles().length > 0){
							map.put("has_down", "1");
						}
					}
					
					map.put("id", id + "");
					map.put("default_img", array.getJSONObject(i).getString("default_img"));
					map.put("zip_url", array.getJSONObject(i).getString("zip_url"));
					data.add(map);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// data stays null when the array is empty or parsing failed, so no adapter or click
		// listener is set.
		if (data != null && data.size() > 0) {
			adapter = new MyAdapter();
			gridView.setAdapter(adapter);
			
			gridView.setOnItemClickListener(new OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						final int position, long id) {
					final int myId = Integer.parseInt(data.get(position).get("id"));
					String hasDown = data.get(position).get("has_down");
					// A skin that is bundled or already on disk opens a preview dialog; any other
					// skin goes to the download branch.
					if(myId == 1 || (hasDown != null && "1".equals(hasDown))){
						FrameLayout l = new FrameLayout(ChangeHeroActivity.this);
						l.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
								ViewGroup.LayoutParams.WRAP_CONTENT));
						
						ImageView img = new ImageView(ChangeHeroActivity.this);
						
						if(myId == 1){
							img.setImageResource(R.drawable.hero_big_1);
						} else {
							// 3.png is the large preview image; the grid cell uses 2.png.
							Bitmap b = BitmapFactory.decodeFile(ChangeHeroActivity.this.path + myId + "/3.png");
							img.setImageBitmap(b);
						}
						
						img.setScaleType(ScaleType.CENTER_CROP);
						l.addView(img);
						
						ImageView sound = new ImageView(ChangeHeroActivity.this);
						FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT);
						p.setMargins(0, 0, 10, 10);
						sound.setLayoutParams(p);
						sound.setImageResource(R.drawable.sound);
						sound.setOnClickListener(new View.OnClickListener() {
							
							@Override
							public void onClick(View v) {
								if(!sounded){
									sounded = true;
									
									if(handler == null){
										handler = new Handler();
									}
									handler.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											sounded = false;
										}
									}, 6000);
									
									// Skin 1 passes null and other skins pass their unpacked
									// folder, so the sound played depends on which skin is shown.
									UtilTools.playSound(
											getApplicationContext(), 
											myId == 1 ? null : (ChangeHeroActivity.this.path + myId));
								}
							}
						});
						l.addView(sound);
						
						new AlertDialog.Builder(ChangeHeroActivity.this)
								.setView(l)
								.setPositiveButton(
										"应用",
										new DialogInterface.OnClickListener() {

											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												int uid = getSharedPreferences("user_info", MODE_PRIVATE)
														.getInt("login_uid", -1);
												// The selection is saved first, then checked and the
												// grid refresh move the mark to this skin.
												getSharedPreferences("setting", MODE_PRIVATE)
														.edit().putInt("hero_index_" + uid, myId).commit();
												checked = myId;
												adapter.notifyDataSetChanged();
												Toast.makeText(
														ChangeHeroActivity.this,
														"应用成功",
														Toast.LENGTH_SHORT).show();
											}
										}).setNegativeButton(R.string.cancle, null).show();
					} else {
						String downing = data.get(position).get("downing");
						// A skin whose download is in progress only gets a toast, so the same zip
						// is not fetched twice.
						if(downing != null && "1".equals(downing)){
							Toast.makeText(ChangeHeroActivity.this, "下载中...", Toast.LENGTH_SHORT).show();
						} else {
							new AlertDialog.Builder(ChangeHeroActivity.this)
							.setMessage("立即下载")
							.setPositiveButton(
									R.string.sure,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog, int which) {
											// The flag is set before the thread starts, so a
											// second tap finds it and the refreshed cell shows the
											// in-progress label.
											data.get(position).put("downing", "1");
											if(handler == null){
												handler = new Handler();
											}
											new Thread(new DownFile(
															data.get(position).get("zip_url"),
															myId, position)).start();
											adapter.notifyDataSetChanged();
										}
						}).setNegativeButton(R.string.cancle, null).show();
						}
					}
				}
			});
		}
	}
	
	/**
	 * Returns false if any zip entry would resolve outside base. For example, with base "/d/skin/"
	 * an entry "../x" resolves to "/d/x", which lacks the "/d/skin/" prefix. An entry resolving to
	 * base itself, such as "./", is allowed.
	 */
	private boolean entriesStayInside(String zipPath, String base) throws IOException {
		String dirPath = new File(base).getCanonicalPath();
		String prefix = dirPath.endsWith(File.separator) ? dirPath : dirPath + File.separator;
		ZipFile zip = new ZipFile(zipPath);
		try {
			Enumeration<? extends ZipEntry> entries = zip.entries();
			while (entries.hasMoreElements()) {
				String out = new File(base + entries.nextElement().getName()).getCanonicalPath();
				if (!out.equals(dirPath) && !out.startsWith(prefix)) {
					return false;
				}
			}
		} finally {
			zip.close();
		}
		return true;
	}
	
	/**
	 * Runs on the main thread after a completed unpack; DownFile clears "downing" itself after a
	 * failure.
	 */
	private void afterDownFreshUi(int pos){
		// Marks the row downloaded and no longer in progress, so getView draws it from its local
		// images.
		if(data != null){
			data.get(pos).put("has_down", "1");
			data.get(pos).remove("downing");
			adapter.notifyDataSetChanged();
		}
	}

	class DownFile implements Runnable {
		private String url;
		private int id;
		private int pos;
		
		public DownFile(String url, int id, int pos) {
			this.url = url;
			this.id = id;
			this.pos = pos;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			OutputStream out = null;
			try {
				URL url = new URL(this.url);
				conn = (HttpURLConnection) url.openConnection();
				conn.setConnectTimeout(5000);

				if (conn.getResponseCode() == 200) {
					in = conn.getInputStream();
					
					// The zip is written to the skin directory under the skin id, next to the
					// folder it should unpack into.
					out = new FileOutputStream(path + id + ".zip");
					byte[] buf = new byte[1024];
					int len = 0;
					while((len = in.read(buf)) != -1){
						out.write(buf, 0, len);
					}
					out.flush();
					out.close();
					in.close();
					in = null;

					File f = new File(path + id + ".zip");
					if(f.exists()){
						try {
							// Unzipping runs only when every entry stays inside the skin
							// directory; any exception is swallowed, and the folder check below
							// decides the outcome.
							if (entriesStayInside(path + id + ".zip", path)) {
								UtilTools.UnZipFolder(path + id + ".zip", path);
							}
						} catch (Exception e) {
						}

						File fd = new File(path + id);
						// Success needs more than four entries in the skin folder; anything less
						// falls through to the failure post and keeps the zip file.
						if (fd.exists() && fd.isDirectory() 
								&& fd.list().length > 4) {
							handler.post(new Runnable() {
								
								@Override
								public void run() {
									afterDownFreshUi(pos);
								}
							});
							// The zip is deleted only after a successful unpack, and the return
							// skips the failure post below.
							f.delete();
							return;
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
				if (out != null) {
					try {
						out.close();
					} catch (IOException e) {
					}
				}
			}
			// A failed or incomplete download frees the skin for another try.
			handler.post(new Runnable() {

				@Override
				public void run() {
					data.get(pos).remove("downing");
					adapter.notifyDataSetChanged();
					Toast.makeText(ChangeHeroActivity.this, "下载失败", Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
	
	private class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return data.size();
		}

		@Override
		public Object getItem(int position) {
			return data.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			HolderView holder;
			if (convertView == null) {
				holder = new HolderView();
				convertView = getLayoutInflater().inflate(
						R.layout.inflate_change_hero, null);
				holder.img = (BrivoLioSmartImageView) convertView.findViewById(R.id.img);
				holder.text = (TextView) convertView.findViewById(R.id.text);
				holder.mark = (ImageView) convertView.findViewById(R.id.mark);
				convertView.setTag(holder);
			} else {
				holder = (HolderView) convertView.getTag();
			}
			
			int id = Integer.parseInt(data.get(position).get("id"));
			String has = data.get(position).get("has_down");
			
			// Skin 1 always shows a remote image with a bundled fallback and never shows a
			// download label.
			if (id == 1) {
				holder.img.setImageUrl("http://images.example/uploads/manage/3d/8b/677392dbc91631a4974f738a338b368f5839.png", 
						R.drawable.hero_detault);
				holder.text.setVisibility(View.GONE);
			} else if(has != null && "1".equals(has)){
				File f = new File(path + id + "/2.png");
				File f2 = new File(path + id + "/3.png");
				// Both 2.png and 3.png must exist; the click preview reads 3.png, so a cell
				// missing either is reset to undownloaded.
				if(f.exists() && f2.exists()){
					Bitmap b = BitmapFactory.decodeFile(path + id + "/2.png");
					holder.img.setImageBitmap(b);
					holder.text.setVisibility(View.GONE);
				} else {
					holder.img.setImageUrl(data.get(position).get("default_img"), 
							R.drawable.tv);
					// Clearing the flag here sends the next click to the download branch.
					data.get(position).remove("has_down");
					
					holder.text.setVisibility(View.VISIBLE);
					holder.text.setText("下载英雄");
					holder.text.setBackgroundColor(Color.argb(210, 255, 255, 255));
					
					// If the missing skin was the applied one, the selection falls back to 1 and
					// is saved, so the mark moves to skin 1.
					if(id == checked){
						checked = 1;
						int uid = getSharedPreferences("user_info", MODE_PRIVATE)
								.getInt("login_uid", -1);
						getSharedPreferences("setting", MODE_PRIVATE)
								.edit().putInt("hero_index_" + uid, checked).commit();
					}
				}
			} else {
				holder.img.setImageUrl(data.get(position).get("default_img"), 
						R.drawable.hero_detault);
				holder.text.setVisibility(View.VISIBLE);
				
				String downing = data.get(position).get("downing");
				if(downing != null && "1".equals(downing)){
					holder.text.setText("下载中...");
					holder.text.setBackgroundColor(Color.argb(210, 110, 230, 127));
				} else {
					holder.text.setText("下载英雄");
					holder.text.setBackgroundColor(Color.argb(210, 255, 255, 255));
				}
			}
			
			// Runs for every branch, so the mark follows checked even after the fallback above.
			if(checked == id){
				holder.mark.setVisibility(View.VISIBLE);
			} else {
				holder.mark.setVisibility(View.GONE);
			}

			return convertView;
		}
	}

	/**
	 * Caches the three child views of an inflated cell so recycled cells skip findViewById.
	 */
	private class HolderView {
		private BrivoLioSmartImageView img;
		private TextView text;
		private ImageView mark;
	}
}
