/*
 * Sets the SwipeRefreshLayout's progress color to the color resource named green, found by name
 * through ResUtils.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.support.v4.widget.SwipeRefreshLayout;

public class RefreshStyleUtil {
	public static void setStyle(SwipeRefreshLayout layout) {
		layout.setColorSchemeResources(ResUtils.getColorId(layout.getContext(), "green"));
	}
}
