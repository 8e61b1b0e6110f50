/*
 * Click handler for the report panel's close view. It goes through the fragment's static
 * hideReport, the same path ReportReasonListener and ShadeClickListener use.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

/** Closes the report panel. */
final class CloseReportListener implements View.OnClickListener {
	private final KW_CommonShareUpViewFragment fragment;

	CloseReportListener(KW_CommonShareUpViewFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		KW_CommonShareUpViewFragment.hideReport(fragment);
	}
}
