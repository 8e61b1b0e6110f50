/*
 * Shows a help screen with a close button, marks "first_huodong" false in the private "setting"
 * preferences on every open, and reports the page's start and end to Baidu statistics on resume
 * and pause.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;

import com.baidu.mobstat.StatService;

public class HuodongHelp extends Activity {
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_adw_help);
		this.findViewById(R.id.adw_help_close).setOnClickListener(new HelpCloseListener(this));
		getSharedPreferences("setting", MODE_PRIVATE).edit().putBoolean("first_huodong", false).commit();
	}
	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "积分墙-活动帮助");
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "积分墙-活动帮助");
	}
}
