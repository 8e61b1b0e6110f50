/*
 * Behaves exactly as ReportReasonListener; only the TextView it is given decides the reason sent.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.widget.TextView;

final class ReportReason2Listener extends ReportReasonListener {
	ReportReason2Listener(KW_CommonShareUpViewFragment fragment, TextView reason) {
		super(fragment, reason);
	}
}
