/*
 * Any finished change to the watched text, typed or set from code, calls markChanged on the
 * KW_UserChangeNicknameFragment passed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.text.Editable;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Typing marks the page as changed. */
final class NicknameTextWatcher extends TextChangeListener {
	private final KW_UserChangeNicknameFragment fragment;

	NicknameTextWatcher(KW_UserChangeNicknameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.markChanged();
	}
}
