package com.brivolio.utils;

import android.content.res.Resources;

/**
 * Holds the screen width in pixels for static use.
 */
public class ScreenUtils {
	/**
	 * 屏幕宽度（像素）
	 */
	public static int screenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
}
