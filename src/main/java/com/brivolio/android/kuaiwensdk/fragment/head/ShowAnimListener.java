/*
 * Sets shown only when the show animation ends. While the choice is still sliding up,
 * KeyboardLayoutListener does not close it when the keyboard appears.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The picture choice has slid up. */
final class ShowAnimListener extends AnimatorListenerAdapter {
	private final KW_CommonPopUpViewFragment fragment;

	ShowAnimListener(KW_CommonPopUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.shown = true;
	}
}
