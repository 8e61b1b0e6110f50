/*
 * Adds nothing to ReportReasonListener; the report text is read from the TextView passed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.widget.TextView;

final class ReportReason1Listener extends ReportReasonListener {
	ReportReason1Listener(KW_CommonShareUpViewFragment fragment, TextView reason) {
		super(fragment, reason);
	}
}
