/*
 * Stand-in for the Baidu Mobile Stats SDK (analytics, served by no registry).
 * Plain: it records nothing and sends nothing.
 */
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

	public static void onPageStart(Context context, String pageName) {
	}

	public static void onPageEnd(Context context, String pageName) {
	}

	public static void onResume(Context context) {
	}

	public static void onPause(Context context) {
	}
}
