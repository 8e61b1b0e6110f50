/*
 * Keeps at most one toast on screen: each show cancels the one before, and cancel clears it when a
 * page is left.
 */
package com.brivolio.utils;

import android.content.Context;
import android.widget.Toast;

/**
 * 只保留一个 Toast：新的提示替换旧的，离开页面时取消
 */
public class ToastUtil {
	private static Toast toast;

	public static void show(Context context, String text, int duration) {
		cancel();
		// The application context lets the static field outlive a page without holding on to that
		// page.
		toast = Toast.makeText(context.getApplicationContext(), text, duration);
		toast.show();
	}

	public static void cancel() {
		if (toast != null) {
			toast.cancel();
			toast = null;
		}
	}
}
