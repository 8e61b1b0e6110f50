/*
 * Shows skills in a grid of four per row, built from JSON cached in the file "skill_data" under
 * the app's data directory. onCreate first draws from that cache through initUi, which sets loaded
 * when the cache has entries. If a network is available, onCreate then shows a blocking progress
 * dialog (only when nothing was drawn) and starts getData on a worker thread. getData downloads
 * the JSON, saves it over the cache when error_code is 0, and, only when nothing was drawn yet,
 * posts to the main thread to close the dialog and redraw from the new cache. Tapping a cell opens
 * SkillDetailActivity with that cell's array index.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SkillActivity extends Activity implements View.OnClickListener {
	/**
	 * 加载进度条对象
	 */
	private ProgressDialog pd;
	/**
	 * 用于在主线程更新UI
	 */
	private Handler handler;
	/**
	 * 判断是否已加载
	 */
	private boolean loaded;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_skill);
		// Created on the main thread, so the runnables that getData posts run there and may touch
		// views and the dialog.
		handler = new android.os.Handler();
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		initUi();
		// 判断网络状态
		if (UtilTools.checkNetworkInfo(this) == 0) {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		} else {
			// The dialog cannot be cancelled by the user. Each outcome of getData dismisses it
			// while loaded is still false.
			if (!loaded) {
				// 更新加载条
				pd = new ProgressDialog(this);
				pd.setCancelable(false);
				pd.setMessage(getString(R.string.loading_data));
				pd.show();
			}
			// 请求列表
			getData();
		}
	}
	
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "工具-技能列表");
	}
	
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "工具-技能列表");
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the cell's index into the "result" array. SkillDetailActivity reads the entry
		// at the same index from the same cache file.
		if (v.getTag() != null) {
			Intent it = new Intent(this, SkillDetailActivity.class);
			it.putExtra("id", (Integer) v.getTag());
			startActivity(it);
		}
	}
	
	/**
	 * 初始化UI，此方法为了数据离线展示
	 */
	private void initUi() {
		String path = UtilTools.getAppFilePath(this, "data");
		// An empty path draws nothing. The file name is joined by plain concatenation, so the path
		// must end in a separator to match the file that getData writes with new File(dir, name).
		if (!"".equals(path)) {
			File file = new File(path + "skill_data");
			if (file.exists()) {
				String content = "";
				try {
					// A read failure leaves content as "", so no grid is drawn.
					content = UtilTools.readStringFromFile(file);
				} catch (IOException e) {
					e.printStackTrace();
				}
				if (content != null && !"".equals(content)) {
					// 设置显示列宽
					int w = (getResources().getDisplayMetrics().widthPixels - 100) / 4;
					try {
						JSONObject jo = new JSONObject(content);
						JSONArray ja = jo.getJSONArray("result");
						if (ja != null && ja.length() > 0) {
							// Set before the views are built so that getData will not close the
							// dialog or redraw over this grid. It stays false for an empty array.
							loaded = true;
							LinearLayout tl = (LinearLayout) findViewById(R.id.content);
							// 判断行数 列数默认为4
							int h = ja.length() / 4 ;
							if (ja.length() % 4 != 0) {
								h ++;
							}
							int index = 0;
							for (int i = 0 ; i < h; i++) {
								LinearLayout tr = new LinearLayout(this);
								tr.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 3));
								// index is not reset per row, so row i covers indices 4i to 4i+3.
								// In the 10-skill case, the last row holds indices 8 to 11.
								for (; index < (i + 1) * 4; index++) {
									LinearLayout tv = new LinearLayout(this);
									LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
									lp.setMargins(0, 20, 20, 0);
									tv.setLayoutParams(lp);
									tv.setOrientation(LinearLayout.VERTICAL);
									tv.setGravity(Gravity.CENTER);
									tv.setGravity(Gravity.CENTER);
									
									// Indices past the end produce blank cells with no tag or
									// listener, which keep the last row aligned to four columns.
									if (index < ja.length()) {
										tv.setPadding(10, 10, 10, 10);
										tv.setBackgroundResource(R.drawable.skill_bg);
										
										BrivoLioSmartImageView img = new BrivoLioSmartImageView(this);
										img.setLayoutParams(new LinearLayout.LayoutParams(w - 20, w - 20, 1));
										img.setImageUrl(ja.getJSONObject(index).getString("icon"));
										tv.addView(img);
										
										TextView t = new TextView(this);
										t.setGravity(Gravity.CENTER);
										t.setText(ja.getJSONObject(index).getString("name"));
										t.setSingleLine(true);
										tv.addView(t);
										
										// Stored as a boxed Integer, which onClick casts back
										// before passing it as the "id" extra.
										tv.setTag(index);
										tv.setOnClickListener(this);
									}
									tr.addView(tv);
								}
								tl.addView(tr);
							}
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}
	
	/**
	 * 请求列表
	 */
	private void getData() {
		// Network I/O runs on this worker thread. All dialog and view changes go through
		// handler.post.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				InputStream in = null;
				HttpURLConnection conn = null;
				try {
					URL url = new URL(getString(R.string.skill_url));
					conn = (HttpURLConnection) url.openConnection();
			        // Only the connect step has a 5-second limit; no read timeout is set.
			        conn.setConnectTimeout(5000);
			        
			        if (200 == conn.getResponseCode()) {
			        	in = conn.getInputStream();
			    		// The bytes are decoded with the platform default charset.
			    		String data = new String(UtilTools.read(in));
			    		in.close();
			    		in = null;
			    		
			    		JSONObject jsonObj;
			    		jsonObj = new JSONObject(data);
			    		
			    		// Only a response with error_code 0 is cached, so a failed response leaves
			    		// the previous cache in place.
			    		if (jsonObj.getInt("error_code") == 0) {
			    			String path = UtilTools.getAppFilePath(SkillActivity.this, "data");
			    			if (!"".equals(path)) {
			    				File file = new File(path);
			    				if (!file.exists()) {
			    					file.mkdirs();
			    				}
			    				file = new File(file, "skill_data");
			    				UtilTools.saveStringToFile(file, data);
			    			}
			    			
			    			// If the grid was already drawn from an older cache, the new data is
			    			// saved but appears only the next time this screen is created.
			    			if (!loaded) {
			    				//更新UI
			    				handler.post(new Runnable() {
			    					
			    					@Override
			    					public void run() {
			    						if (pd != null) {
			    							pd.dismiss();
			    							pd = null;
			    						}
			    						// Redraws by reading back the file just saved, not by
			    						// reusing data. If the path was empty, nothing was saved
			    						// and nothing is drawn.
			    						initUi();
			    					}
			    				});
			    			}
			    		} else {
			    			// A non-zero error_code just closes the dialog, with no message to the
			    			// user.
			    			if (!loaded) {
				    			// 更新UI
				    			handler.post(new Runnable() {
				    				
				    				@Override
				    				public void run() {
				    					if (pd != null) {
				    						pd.dismiss();
				    						pd = null;
				    					}
				    				}
				    			});
				    		}
			    		}
			        } else {
			        	// Any other status fails like a lost connection.
			        	throw new IOException("HTTP " + conn.getResponseCode());
			        }
				} catch (Exception e) {
					e.printStackTrace();
					// Connection failures, non-200 statuses and JSON errors all end here. The
					// timeout toast appears only when no cached grid is showing.
					if (!loaded) {
		    			// 更新UI
		    			handler.post(new Runnable() {
		    				
		    				@Override
		    				public void run() {
		    					Toast.makeText(SkillActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
		    					if (pd != null) {
		    						pd.dismiss();
		    						pd = null;
		    					}
		    				}
		    			});
		    		}
				} finally {
					// Runs on every path, closing the stream if an exception came before it was
					// closed normally.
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
}
