/*
 * Returns false for every action other than done, so the TextView's default handling runs for
 * those. Done calls submitBrief and returns true to mark the action as consumed.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key submits. */
final class BriefEditorActionListener implements TextView.OnEditorActionListener {
	private final KW_UserChangeBriefFragment fragment;

	BriefEditorActionListener(KW_UserChangeBriefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		fragment.submitBrief();
		return true;
	}
}
