/*
 * Stand-in for the Waps offer-wall SDK's listener (an ad service, served by no registry).
 */
package cn.waps;

public class AppListener {

	/** Called when the offer wall closes. */
	public void onOffersClose() {
	}
}
