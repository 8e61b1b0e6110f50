/*
 * On a tap, the report panel is hidden first, and checkQuestionClosed can then stop the report.
 * Otherwise a report naming the fragment's targetId and the reason text goes to ApiUrls.REPORT,
 * and ReportCallback shows the outcome.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;

/** Reports the answer with the reason's text, unless its question is closed. */
class ReportReasonListener implements View.OnClickListener {
	private final KW_CommonShareUpViewFragment fragment;
	private final TextView reason;

	ReportReasonListener(KW_CommonShareUpViewFragment fragment, TextView reason) {
		this.fragment = fragment;
		this.reason = reason;
	}

	@Override
	public void onClick(View v) {
		// Hidden before the closed check, so the panel goes away even when no report is sent.
		KW_CommonShareUpViewFragment.hideReport(fragment);
		if (fragment.checkQuestionClosed()) {
			return;
		}
		com.a.a.c.f params = new RequestBuilder(fragment.appContext).build();
		params.b("user_id", PrefUtil.getString(fragment.appContext, "user_id", AppConstants.DEFAULT_USER_ID));
		params.b("answer_id", fragment.targetId);
		// Read at tap time, so the reason sent is whatever the TextView shows at that moment.
		params.b("reason", reason.getText().toString());
		fragment.httpClient.send(com.a.a.c.b.d.POST, ApiUrls.REPORT, params, new ReportCallback(fragment));
	}
}
