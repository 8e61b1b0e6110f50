/*
 * Watches the sign-up form's mail field. Each edit calls
 * KW_RecruitExpertFragment.markContentChanged, so leaving the form afterwards goes through the
 * exit check.
 */
package com.brivolio.android.kuaiwensdk.fragment;

import android.text.Editable;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Marks the sign-up form changed when the mail address is edited. */
final class EmailTextWatcher extends TextChangeListener {
	private final KW_RecruitExpertFragment fragment;

	EmailTextWatcher(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		KW_RecruitExpertFragment.markContentChanged(fragment);
	}
}
