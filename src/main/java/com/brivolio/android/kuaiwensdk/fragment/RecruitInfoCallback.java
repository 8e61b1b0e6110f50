/*
 * Fills the sign-up page's title and body from the server reply, and on failure hides the loading
 * view and shows a toast.
 */
package com.brivolio.android.kuaiwensdk.fragment;

import android.view.View;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** The sign-up page's title and text. */
final class RecruitInfoCallback extends ResultCallback {
	private final KW_RecruitExpertFragment fragment;

	RecruitInfoCallback(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onResult(JsonElement result) {
		JsonObject page = result.getAsJsonObject();
		// The result object must carry both "title" and "content" as strings, or the getAs calls
		// throw.
		fragment.titleView.setText(page.get("title").getAsString());
		fragment.bodyView.setText(page.get("content").getAsString());
	}

	@Override
	public void onFailure(String error) {
		fragment.loadingView.setVisibility(View.GONE);
		// Uses the app context, so the toast still works if the page was closed while loading.
		ToastUtil.show(fragment.appContext, "加载失败");
	}
}
