/*
 * Sets reportShown only once the show animation ends. A tap on the shade during the slide-in finds
 * the flag false and leaves the report alone.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The report panel is up. */
final class ShowReportListener extends AnimatorListenerAdapter {
	private final KW_CommonShareUpViewFragment fragment;

	ShowReportListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.reportShown = true;
	}
}
