/*
 * Stand-in for the Baidu statistics SDK used by the embedded Q&A SDK (analytics, served by no
 * registry). Plain: it records nothing and sends nothing.
 */
package com.baidu.mtjstatsdk;

import android.content.Context;

public class StatSDKService {

	public static void setDebugOn(boolean on, String appKey) {
	}

	public static void setAppChannel(Context context, String channel, boolean withPreference, String appKey) {
	}

	public static void setAppVersionName(String versionName, String appKey) {
	}

	public static void onResume(Context context, String appKey) {
	}

	public static void onPause(Context context, String appKey) {
	}

	public static void onPageStart(Context context, String pageName, String appKey) {
	}

	public static void onPageEnd(Context context, String pageName, String appKey) {
	}
}
