/*
 * Wraps one private SharedPreferences file named kuaiwen_sdk. Every call opens it through the
 * Context it is given, so any Context of the app sees the same values.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own preferences (signed-in user and timers).
 */
public class PrefUtil {
	private static SharedPreferences prefs(Context context) {
		return context.getSharedPreferences("kuaiwen_sdk", Context.MODE_PRIVATE);
	}

	public static String getString(Context context, String key, String defValue) {
		return prefs(context).getString(key, defValue);
	}

	/**
	 * A missing key reads as false here and as 0 in getLong.
	 */
	public static boolean getBoolean(Context context, String key) {
		return prefs(context).getBoolean(key, false);
	}

	public static long getLong(Context context, String key) {
		return prefs(context).getLong(key, 0L);
	}

	public static void putString(Context context, String key, String value) {
		// commit writes to disk before it returns, so a read made right after, even from another
		// page, gets the new value; the calling thread waits for the write.
		prefs(context).edit().putString(key, value).commit();
	}

	public static void putBoolean(Context context, String key, boolean value) {
		prefs(context).edit().putBoolean(key, value).commit();
	}

	public static void putLong(Context context, String key, long value) {
		prefs(context).edit().putLong(key, value).commit();
	}
}
