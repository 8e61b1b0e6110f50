/*
 * Click handler for the album choice. It calls hidePopUp first, then the fragment's refreshUi, and
 * keeps no state of its own.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

/** Album: the choice closes and the picture grid opens. */
final class PhotoClickListener implements View.OnClickListener {
	private final KW_CommonPopUpViewFragment fragment;

	PhotoClickListener(KW_CommonPopUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hidePopUp();
		fragment.refreshUi();
	}
}
