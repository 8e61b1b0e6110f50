/*
 * Lets the keyboard's action key call submitNickname on the fragment passed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

/** The keyboard's done key submits. */
final class NicknameEditorActionListener implements TextView.OnEditorActionListener {
	private final KW_UserChangeNicknameFragment fragment;

	NicknameEditorActionListener(KW_UserChangeNicknameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Any other action returns false so the text view keeps its default handling; returning
		// true for done marks the action as consumed.
		if (actionId != EditorInfo.IME_ACTION_DONE) {
			return false;
		}
		fragment.submitNickname();
		return true;
	}
}
