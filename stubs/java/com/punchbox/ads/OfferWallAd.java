/*
 * Stand-in for the PunchBox offer-wall ad (an ad service, served by no registry).
 * Plain: it has no offers, loads nothing and shows nothing.
 */
package com.punchbox.ads;

import android.content.Context;

import com.punchbox.listener.AdListener;

public class OfferWallAd {

	private AdListener adListener;

	public OfferWallAd(Context context) {
	}

	public void setAdListener(AdListener listener) {
		adListener = listener;
	}

	public void destroy() {
		adListener = null;
	}
}
