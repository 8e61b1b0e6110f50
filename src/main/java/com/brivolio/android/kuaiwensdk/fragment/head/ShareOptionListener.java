/*
 * Hides the share panel first, then hands target and the fragment's targetId to shareHelper.share.
 * The subclasses pass targets 1 to 5.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

/** Shares the answer to one of ShareHelper's five targets and closes the panel. */
class ShareOptionListener implements View.OnClickListener {
	private final KW_CommonShareUpViewFragment fragment;
	private final int target;

	ShareOptionListener(KW_CommonShareUpViewFragment fragment, int target) {
		this.fragment = fragment;
		this.target = target;
	}

	@Override
	public void onClick(View v) {
		fragment.hideShare();
		fragment.shareHelper.share(target, fragment.targetId);
	}
}
