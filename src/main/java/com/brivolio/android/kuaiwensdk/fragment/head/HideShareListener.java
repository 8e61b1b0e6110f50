/*
 * Clears shadeVisible when the share panel's hide animation ends. While it stays true,
 * ShadeClickListener closes the share panel before it checks the report one.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

/** The share panel is away. */
final class HideShareListener extends AnimatorListenerAdapter {
	private final KW_CommonShareUpViewFragment fragment;

	HideShareListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onAnimationEnd(Animator animation) {
		fragment.shadeVisible = false;
	}
}
