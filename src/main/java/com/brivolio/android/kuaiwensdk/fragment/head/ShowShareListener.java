/*
 * Sets shadeVisible once the share panel's show animation ends. Until then, ShadeClickListener
 * skips the share panel and checks reportShown instead.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The share panel is up: a tap on the shade closes it. */
final class ShowShareListener extends AnimatorListenerAdapter {
	private final KW_CommonShareUpViewFragment fragment;

	ShowShareListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.shadeVisible = true;
	}
}
