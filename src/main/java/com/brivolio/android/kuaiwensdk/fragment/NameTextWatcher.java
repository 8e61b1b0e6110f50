/*
 * Watches the sign-up form's name field. Each edit calls
 * KW_RecruitExpertFragment.markContentChanged, so leaving the form afterwards goes through the
 * exit check.
 */
package com.brivolio.android.kuaiwensdk.fragment;

import android.text.Editable;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Marks the sign-up form changed when the name is edited. */
final class NameTextWatcher extends TextChangeListener {
	private final KW_RecruitExpertFragment fragment;

	NameTextWatcher(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		KW_RecruitExpertFragment.markContentChanged(fragment);
	}
}
