/*
 * Click handler that only calls hidePopUp, the same call KeyboardLayoutListener and
 * PhotoClickListener make.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

/** Cancel: the picture choice closes. */
final class OffClickListener implements View.OnClickListener {
	private final KW_CommonPopUpViewFragment fragment;

	OffClickListener(KW_CommonPopUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.hidePopUp();
	}
}
