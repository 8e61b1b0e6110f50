/*
 * Click handler that pops one entry off KW_MessageMain's fragment back stack; it keeps no state.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

import android.view.View;

/** Leaves the messages. */
final class BackClickListener implements View.OnClickListener {
	private final KW_MessageMain fragment;

	BackClickListener(KW_MessageMain fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		fragment.fragmentManager.popBackStack();
	}
}
