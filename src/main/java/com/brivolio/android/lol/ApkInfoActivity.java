/*
 * Shows an app download page built from a JSON message passed in the intent. It reports page start
 * and end to Baidu Mobile Stats on resume and pause. Only when the from extra is syx does it parse
 * the message and fill the name, title and description. In that case it also swaps the default
 * layout for an image loaded from the pic URL and wires the share button with the parsed result
 * object.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mobstat.StatService;
import com.brivolio.imageview.BrivoLioSmartImageView;

import org.json.JSONObject;

public class ApkInfoActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apk_info);
		this.findViewById(R.id.activity_search_back).setOnClickListener(
				new ApkInfoBackListener(this));
		TextView info_txt = (TextView) findViewById(R.id.down_info);
		TextView name = (TextView) findViewById(R.id.lol_name);
		TextView title = (TextView) findViewById(R.id.down_title);
		LinearLayout lol_apk = (LinearLayout) findViewById(R.id.down_lol_layout);
		BrivoLioSmartImageView syx_apk = (BrivoLioSmartImageView) findViewById(R.id.down_syx_img);
		String message;
		TextView return_main_page = (TextView) findViewById(R.id.activity_search_back);
		if (this.getIntent().getStringExtra("from").equals("syx")) {
			try {
				// Literal backslash-n sequences in the extra become real newlines before parsing,
				// so they show up as line breaks in the description.
				message = this.getIntent().getStringExtra("message")
						.replace("\\n", "\n");
				JSONObject jsontmp = new JSONObject(message);
				JSONObject apkinfo = jsontmp.getJSONObject("result");
				info_txt.setText(apkinfo.getString("text"));
				name.setText(apkinfo.getString("appname"));
				title.setText(apkinfo.getString("appname"));
				return_main_page.setText("首页");
				lol_apk.setVisibility(View.GONE);
				syx_apk.setVisibility(View.VISIBLE);
				syx_apk.setImageUrl(apkinfo.optString("pic"));
				findViewById(R.id.sh_down).setOnClickListener(
						new ShareClickListener(this, apkinfo));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "下载介绍");
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "下载介绍");
	}
}
