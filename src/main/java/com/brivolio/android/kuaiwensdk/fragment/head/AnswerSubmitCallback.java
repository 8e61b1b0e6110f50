/*
 * Handles a successful answer save. It hides the loading view, shows a toast, empties the shared
 * image cache and pops the page. When the page was opened from a KW_HeadAnswerDetailFragment, that
 * fragment reloads its data.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonElement;

/** The edited answer is saved: the pictures are let go, the page closes and the answer reloads. */
class AnswerSubmitCallback extends ResultCallback {
	private final KW_HeadAddAnswerFragment fragment;
	private final String done;

	AnswerSubmitCallback(KW_HeadAddAnswerFragment fragment) {
		// With no message given, the edit-success text is used.
		this(fragment, "修改成功");
	}

	/**
	 * Lets other flows reuse the same steps with their own success text.
	 */
	AnswerSubmitCallback(KW_HeadAddAnswerFragment fragment, String done) {
		this.fragment = fragment;
		this.done = done;
	}

	@Override
	protected void onResult(JsonElement result) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.context, done);
		// Cleared only on success, so a failed submit keeps the chosen pictures for another try.
		KW_HeadAddAnswerFragment.clearImageCache();
		fragment.fragmentManager.popBackStack();
		// A target of any other type, or none, gets no reload.
		if (fragment.getTargetFragment() instanceof KW_HeadAnswerDetailFragment) {
			((KW_HeadAnswerDetailFragment) fragment.getTargetFragment()).loadData2();
		}
	}

	@Override
	public void onFailure(String error) {
		fragment.loadingView.setVisibility(View.GONE);
		ToastUtil.show(fragment.context, "提交失败");
	}
}
