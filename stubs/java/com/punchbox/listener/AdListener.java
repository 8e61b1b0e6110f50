/*
 * Stand-in for the PunchBox ad listener (an ad service, served by no registry).
 */
package com.punchbox.listener;

import com.punchbox.exception.PBException;

public interface AdListener {

	void onReceiveAd();

	void onFailedToReceiveAd(PBException error);

	void onPresentScreen();

	void onDismissScreen();
}
