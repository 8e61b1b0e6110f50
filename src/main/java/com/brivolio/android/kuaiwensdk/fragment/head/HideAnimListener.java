/*
 * Clears the fragment's shown flag only when the hide animation ends. Until then
 * KeyboardLayoutListener still treats the picture choice as open.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The picture choice has slid away. */
final class HideAnimListener extends AnimatorListenerAdapter {
	private final KW_CommonPopUpViewFragment fragment;

	HideAnimListener(KW_CommonPopUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.shown = false;
	}
}
