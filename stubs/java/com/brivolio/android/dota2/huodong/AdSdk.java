/*
 * Stand-in for the offer-wall SDK's entry point (an ad service, repackaged into the app's
 * namespace, served by no registry). Plain: it talks to no server.
 */
package com.brivolio.android.dota2.huodong;

import android.content.Context;

public class AdSdk {

	private static AdSdk instance;

	public static synchronized AdSdk getInstance(Context context) {
		if (instance == null) {
			instance = new AdSdk();
		}
		return instance;
	}

	public void init(String appId, String appSecret, boolean testMode) {
	}
}
