/*
 * Clears reportShown when the report panel's hide animation ends. ShadeClickListener reads that
 * flag to decide whether a tap on the shade should close the report.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The report panel is away. */
final class HideReportListener extends AnimatorListenerAdapter {
	private final KW_CommonShareUpViewFragment fragment;

	HideReportListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.reportShown = false;
	}
}
