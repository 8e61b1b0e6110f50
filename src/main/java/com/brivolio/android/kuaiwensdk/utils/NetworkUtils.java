/*
 * Classifies the active network through ConnectivityManager.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {
	/** 0 without a connection, 1 on Wi-Fi, 2 on any other network. */
	public static int getNetworkType(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		// A network that exists but is not connected, for example while it is still connecting,
		// counts as none; mobile, Ethernet and every other non-Wi-Fi type give 2.
		if (info == null || !info.isConnected()) {
			return 0;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
	}
}
