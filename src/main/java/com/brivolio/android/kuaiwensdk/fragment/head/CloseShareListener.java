/*
 * Click handler that only calls hideShare on the owning fragment. ShareOptionListener and
 * ShadeClickListener close the panel the same way.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

/** Closes the share panel. */
final class CloseShareListener implements View.OnClickListener {
	private final KW_CommonShareUpViewFragment fragment;

	CloseShareListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hideShare();
	}
}
