/*
 * Passes the reply and KW_AdmireFragment's page, messages, adapter, list view and refresh layout
 * to MessageCallback.show, so likes are parsed as KW_Message just like notices.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

/** A page of likes, shown as MessageCallback shows notices. */
final class AdmireCallback extends com.a.a.Callback {
	private final KW_AdmireFragment fragment;

	AdmireCallback(KW_AdmireFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		MessageCallback.show(json, fragment.page, fragment.messages, fragment.adapter, fragment.listView,
				fragment.refreshLayout);
	}
}
