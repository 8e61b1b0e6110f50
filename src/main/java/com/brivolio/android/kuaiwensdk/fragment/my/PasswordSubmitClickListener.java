/*
 * A click on the view it is set on calls submitPassword on the KW_UserChangePasswordFragemnt
 * passed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.View;

final class PasswordSubmitClickListener implements View.OnClickListener {
	private final KW_UserChangePasswordFragemnt fragment;

	PasswordSubmitClickListener(KW_UserChangePasswordFragemnt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.submitPassword();
	}
}
