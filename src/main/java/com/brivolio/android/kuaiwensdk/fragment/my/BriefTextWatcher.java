/*
 * Every finished change to the watched text, whether typed or set from code, calls markChanged on
 * the KW_UserChangeBriefFragment passed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.text.Editable;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Typing marks the page as changed. */
final class BriefTextWatcher extends TextChangeListener {
	private final KW_UserChangeBriefFragment fragment;

	BriefTextWatcher(KW_UserChangeBriefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.markChanged();
	}
}
