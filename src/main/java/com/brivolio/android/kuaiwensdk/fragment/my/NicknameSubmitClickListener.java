/*
 * A click on the view it is set on calls submitNickname, the same path the keyboard's done key
 * takes.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.View;

final class NicknameSubmitClickListener implements View.OnClickListener {
	private final KW_UserChangeNicknameFragment fragment;

	NicknameSubmitClickListener(KW_UserChangeNicknameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitNickname();
	}
}
