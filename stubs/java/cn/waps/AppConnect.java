/*
 * Stand-in for the Waps offer-wall SDK (an ad service, served by no registry).
 * Plain: it has no offers and never opens a wall; it only keeps the close listener it is given.
 */
package cn.waps;

import android.content.Context;

public class AppConnect {

	private static AppConnect instance;
	private AppListener offersCloseListener;

	public static synchronized AppConnect getInstance(Context context) {
		if (instance == null) {
			instance = new AppConnect();
		}
		return instance;
	}

	public void setOffersCloseListener(AppListener listener) {
		offersCloseListener = listener;
	}
}
