/*
 * Hands the reply to the static KW_UserFragment.saved with "brief" as both key arguments; this
 * class adds nothing else.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

/** The new brief, as the server keeps it, goes into the prefs and the user page. */
final class BriefChangeCallback extends com.a.a.Callback {
	private final KW_UserChangeBriefFragment fragment;

	BriefChangeCallback(KW_UserChangeBriefFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		KW_UserFragment.saved(fragment, json, "brief", "brief");
	}
}
