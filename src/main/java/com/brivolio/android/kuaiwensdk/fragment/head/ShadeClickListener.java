/*
 * Checks shadeVisible before reportShown, so when both flags are true, a tap closes only the share
 * panel. With neither flag set, the tap does nothing.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

/** A tap on the shade closes the panel that is up. */
final class ShadeClickListener implements View.OnClickListener {
	private final KW_CommonShareUpViewFragment fragment;

	ShadeClickListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		if (fragment.shadeVisible) {
			fragment.hideShare();
		} else if (fragment.reportShown) {
			KW_CommonShareUpViewFragment.hideReport(fragment);
		}
	}
}
