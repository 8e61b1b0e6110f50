/*
 * Update information screen. It shows a fixed note with a tappable link and, when a network is
 * present, fetches the version-check JSON on a worker thread. The worker then posts showResult to
 * the main thread. A newer version, judged by (int)(ver * 10) against UtilTools.getCurrentVersion,
 * sets msg from the JSON and sets hasNew, which reveals a download button. Otherwise the default
 * msg is shown. The worker writes msg and hasNew only before posting, and showResult reads them
 * only afterwards.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONException;
import org.json.JSONObject;

public class UpdateInfoActivity extends Activity{
	

	private Handler handler= new Handler();
	private boolean hasNew;
	private String msg = "无更新";
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_update);
		
		findViewById(R.id.activity_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		TextView t = (TextView)findViewById(R.id.beta_info);
		t.setText(Html.fromHtml("尝鲜版会拥有一些正在开发的新功能，但也会有些不稳定。适合于爱折腾的用户，下载的时候请自行对比版本号！<a href='http://app.example/detail/lolvideobeta'>前往下载</a>"));
		// LinkMovementMethod makes the anchor in the HTML text respond to taps.
		t.setMovementMethod(LinkMovementMethod.getInstance());
		if(UtilTools.checkNetworkInfo(this) == 0){
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_LONG).show();
		} else {
			new Thread(new Runnable() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try{
						conn = (HttpURLConnection) new URL(getString(R.string.version_check)).openConnection();
						conn.setConnectTimeout(5000);
						// A non-200 response posts nothing, so the progress view stays visible.
						if(conn.getResponseCode() == 200){
							String res = new String(UtilTools.read(conn.getInputStream()));
							JSONObject jsonObject = new JSONObject(res);
							double ver = jsonObject.getDouble("ver");
							// ver is scaled and truncated to an int before comparing, so 1.5
							// becomes 15. error_code must also be 0.
							if(jsonObject.getInt("error_code") == 0 && (int)(ver * 10) > UtilTools.getCurrentVersion(UpdateInfoActivity.this)){
								msg = null;
								// A reply without msg leaves msg null, so the content view shows
								// no text.
								try{msg = jsonObject.getString("msg");} catch(JSONException e){}
								hasNew = true;
								handler.post(showResult);
							} else handler.post(showResult);
						}
					}catch (Exception e) {
						e.printStackTrace();
						handler.post(showResult);
					} finally{
						if(conn != null) conn.disconnect();
					}
				}
			}).start();
		}
	}
	/**
	 * Runs on the main thread. It swaps the progress view for the message text and reveals the
	 * download button only when hasNew is set.
	 */
	private Runnable showResult = new Runnable() {
		@Override
		public void run() {
			findViewById(R.id.progress).setVisibility(View.GONE);
			TextView text = (TextView) findViewById(R.id.content);
			text.setVisibility(View.VISIBLE);
			text.setText(msg);
			if(hasNew){
				Button down = (Button)findViewById(R.id.replease_down);
				down.setVisibility(View.VISIBLE);
				down.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						startActivity(new Intent(Intent.ACTION_VIEW,Uri.parse("http://app.example/detail/lolvideo/?from=app")));
					}
				});
			}
		}
	};
	
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "更新页");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "更新页");
	}

}
