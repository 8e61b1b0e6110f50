/*
 * Shows a grid of heroes from a single JSON request. onCreate sets up the grid and, when a network
 * is present, shows a blocking progress dialog and starts getData. getData fetches on a worker
 * thread and posts the parsed array back to the main thread, where it replaces heroes and
 * refreshes the grid. MyAdapter reads heroes directly, so the array is swapped only on the main
 * thread.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * @package com.brivolio.android.lol
 * @description 英雄列表，点击打开英雄详情
 */
public class HeroListActivity extends Activity {

	/**
	 * Created on the main thread, so the worker's posts run there.
	 */
	private Handler handler = new Handler();
	/**
	 * Non-null only while the loading dialog is showing.
	 */
	private ProgressDialog pd;
	/**
	 * Starts empty so the grid can render before data arrives.
	 */
	private JSONArray heroes = new JSONArray();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_hero_list);
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		GridView grid = (GridView) findViewById(R.id.grid_view);
		grid.setAdapter(new MyAdapter());
		grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The item id is the hero's id field, as getItemId returns it, and is passed as
				// the detail screen's id extra.
				startActivity(new Intent(HeroListActivity.this, HeroDetailActivity.class).putExtra("id", (int) id));
			}
		});
		// Without a network no request is made and the grid stays empty.
		if (UtilTools.checkNetworkInfo(this) == 0) {
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		} else {
			pd = new ProgressDialog(this);
			// Not cancelable, so the user waits until the request finishes or fails.
			pd.setCancelable(false);
			pd.setMessage(getString(R.string.loading_data));
			pd.show();
			getData();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "工具-英雄列表");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "工具-英雄列表");
	}

	private void getData() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				JSONArray result = null;
				HttpURLConnection conn = null;
				try {
					conn = (HttpURLConnection) new URL(getString(R.string.hero_url)).openConnection();
					// Only the connect step has a 5-second limit; no read timeout is set here.
					conn.setConnectTimeout(5000);
					if (conn.getResponseCode() == 200) {
						InputStream in = conn.getInputStream();
						JSONObject json = new JSONObject(new String(UtilTools.read(in)));
						in.close();
						// Only error_code 0 yields data; any other code, a non-200 status or an
						// exception leaves result null, which shows the timeout toast.
						if (json.getInt("error_code") == 0) {
							result = json.getJSONArray("result");
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					if (conn != null) {
						conn.disconnect();
					}
				}
				// Copied into a final local so the posted Runnable can capture it.
				final JSONArray data = result;
				handler.post(new Runnable() {

					@Override
					public void run() {
						// The dialog is dismissed whether or not the load succeeded.
						if (pd != null) {
							pd.dismiss();
							pd = null;
						}
						if (data == null) {
							Toast.makeText(HeroListActivity.this, getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
						} else {
							heroes = data;
							((BaseAdapter) ((GridView) findViewById(R.id.grid_view)).getAdapter()).notifyDataSetChanged();
						}
					}
				});
			}
		}).start();
	}

	class MyAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return heroes.length();
		}

		@Override
		public Object getItem(int position) {
			return heroes.optJSONObject(position);
		}

		@Override
		public long getItemId(int position) {
			// Returns the hero's id field rather than the position, and onItemClick forwards it.
			return heroes.optJSONObject(position).optInt("id");
		}

		@Override
		public View getView(int position, View v, ViewGroup parent) {
			// Each call builds a new cell; the recycled view is not used.
			LinearLayout cell = new LinearLayout(HeroListActivity.this);
			cell.setOrientation(LinearLayout.VERTICAL);
			cell.setGravity(Gravity.CENTER);
			JSONObject hero = heroes.optJSONObject(position);
			BrivoLioSmartImageView img = new BrivoLioSmartImageView(HeroListActivity.this);
			// The 96 by 96 size is in pixels, not dp.
			img.setLayoutParams(new LinearLayout.LayoutParams(96, 96));
			img.setImageUrl(hero.optString("img"), R.drawable.tv);
			cell.addView(img);
			TextView name = new TextView(HeroListActivity.this);
			name.setGravity(Gravity.CENTER);
			name.setSingleLine(true);
			name.setText(hero.optString("name"));
			cell.addView(name);
			return cell;
		}
	}
}
