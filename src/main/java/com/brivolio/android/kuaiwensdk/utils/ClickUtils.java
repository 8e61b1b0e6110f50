/*
 * Debounces taps with one shared timestamp. Every call, fast or not, updates it, so taps 500 ms
 * apart keep counting as fast.
 */
package com.brivolio.android.kuaiwensdk.utils;

public class ClickUtils {
	private static long lastClick;

	/** True for a click within 800 ms of the one before. */
	public static synchronized boolean isFastClick() {
		long now = System.currentTimeMillis();
		boolean fast = now - lastClick < 800;
		lastClick = now;
		return fast;
	}
}
