/*
 * Watches the sign-up form's self-introduction field. Each edit calls
 * KW_RecruitExpertFragment.markContentChanged, so leaving the form afterwards goes through the
 * exit check.
 */
package com.brivolio.android.kuaiwensdk.fragment;

import android.text.Editable;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Marks the sign-up form changed when the self-introduction is edited. */
final class BriefTextWatcher extends TextChangeListener {
	private final KW_RecruitExpertFragment fragment;

	BriefTextWatcher(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		KW_RecruitExpertFragment.markContentChanged(fragment);
	}
}
