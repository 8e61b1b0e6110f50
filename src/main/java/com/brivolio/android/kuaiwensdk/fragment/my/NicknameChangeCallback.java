/*
 * Hands the raw answer to KW_UserFragment.saved, naming nickname as the result field and
 * usernickname as the pref key it is stored under.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

/** The new nickname, as the server keeps it, goes into the prefs and the user page. */
final class NicknameChangeCallback extends com.a.a.Callback {
	private final KW_UserChangeNicknameFragment fragment;

	NicknameChangeCallback(KW_UserChangeNicknameFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		KW_UserFragment.saved(fragment, json, "nickname", "usernickname");
	}
}
