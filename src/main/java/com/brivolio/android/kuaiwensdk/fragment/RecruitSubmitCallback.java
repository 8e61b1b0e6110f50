/*
 * Handles the reply to a sign-up submission. On success it shows a toast and closes the page. On
 * failure it shows a toast and the form stays open.
 */
package com.brivolio.android.kuaiwensdk.fragment;

import android.view.View;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonElement;

/** The sign-up is received: the page closes. */
final class RecruitSubmitCallback extends ResultCallback {
	private final KW_RecruitExpertFragment fragment;

	RecruitSubmitCallback(KW_RecruitExpertFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected void onResult(JsonElement result) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.appContext, "报名成功");
		// Set before popping, so a back press that arrives later is not routed through
		// showExitDialog.
		fragment.exitConfirmed = true;
		fragment.fragmentManager.popBackStack();
	}

	@Override
	public void onFailure(String error) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.appContext, "提交失败");
	}
}
