/*
 * Shows the about layout and fills the app's own versionName into the current_version_info string.
 * Any view that calls onClick closes the screen.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

/**
 * 关于我们：应用介绍和当前版本
 */
public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);
		String version = "";
		try {
			// If the lookup throws NameNotFoundException, the version keeps its initial value.
			version = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
		}
		((TextView) findViewById(R.id.curr_ver)).setText(getString(R.string.current_version_info, version));
	}

	public void onClick(View v) {
		finish();
	}
}
