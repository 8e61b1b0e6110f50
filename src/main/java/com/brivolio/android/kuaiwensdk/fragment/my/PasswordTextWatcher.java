/*
 * Any finished change to the watched text, typed or set from code, calls markChanged on the
 * KW_UserChangePasswordFragemnt passed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.text.Editable;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Typing marks the page as changed. */
final class PasswordTextWatcher extends TextChangeListener {
	private final KW_UserChangePasswordFragemnt fragment;

	PasswordTextWatcher(KW_UserChangePasswordFragemnt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.markChanged();
	}
}
