/*
 * ResultCallback passes only the result of a "0" answer, which is shown as text in contributeText;
 * other codes go to onFailure, which this class does not override.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.google.gson.JsonElement;

/** The user's contribution value. */
final class UserContributeCallback extends ResultCallback {
	private final KW_UserContributeFragment fragment;

	UserContributeCallback(KW_UserContributeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onResult(JsonElement result) {
		fragment.contributeText.setText(result.getAsString());
	}
}
