/*
 * Click handler that calls submitBrief, the same path the keyboard's done key takes through
 * BriefEditorActionListener.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.View;

final class BriefSubmitClickListener implements View.OnClickListener {
	private final KW_UserChangeBriefFragment fragment;

	BriefSubmitClickListener(KW_UserChangeBriefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitBrief();
	}
}
