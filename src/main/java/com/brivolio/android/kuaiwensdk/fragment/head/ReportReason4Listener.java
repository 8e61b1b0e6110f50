/*
 * Has no behaviour of its own; ReportReasonListener reports with this TextView's text.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.widget.TextView;

final class ReportReason4Listener extends ReportReasonListener {
	ReportReason4Listener(KW_CommonShareUpViewFragment fragment, TextView reason) {
		super(fragment, reason);
	}
}
