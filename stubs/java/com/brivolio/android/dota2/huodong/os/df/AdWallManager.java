/*
 * Stand-in for the offer-wall SDK's list manager (an ad service, served by no registry).
 * Plain: it has no offers, so every page it is asked for comes back empty.
 */
package com.brivolio.android.dota2.huodong.os.df;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AdWallManager {

	/** Receives one page of offers. */
	public interface RequestListener {
		void onLoadAdSuccess(List<AdWallItem> ads);

		void onLoadAdFailed(String reason);
	}

	private static AdWallManager instance;

	public static synchronized AdWallManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdWallManager();
		}
		return instance;
	}

	public void requestAds(int page, boolean withInstalled, RequestListener listener) {
		listener.onLoadAdSuccess(new ArrayList<AdWallItem>());
	}

	public void onAppLaunch() {
	}

	public void onAppExit() {
	}

	public void setCount(int count) {
	}

	public void setPrice(int price) {
	}
}
