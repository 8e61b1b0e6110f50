/*
 * Tools menu screen that reports page start and end to the StatService analytics library under one
 * label on resume and pause. onClick maps each button id to an activity to open; no listener is
 * set in this file, so the buttons must be wired to onClick elsewhere.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.baidu.mobstat.StatService;

public class ToolActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tool);
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "工具");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "工具");
	}
	/**
	 * The bbs entry opens BrowerActivity with the bbs_url string resource as its url extra. Any id
	 * not listed does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.to_bbs:
				startActivity(new Intent(this,BrowerActivity.class).putExtra("url", getString(R.string.bbs_url)));
				break;
			case R.id.tool2:
				startActivity(new Intent(this,GetResultActivity.class));
				break;
			case R.id.tool3:
				startActivity(new Intent(this,HeroListActivity.class));
				break;
			case R.id.tool4:
				startActivity(new Intent(this,GoodItemActivity.class));
				break;
			case R.id.tool5:
				startActivity(new Intent(this,SkillActivity.class));
				break;
			case R.id.tool6:
				startActivity(new Intent(this,FuwenActivity.class));
				break;
			case R.id.tool7:
				startActivity(new Intent(this,Tianfu_Activity.class));
				break;
		}
	}
	
}
