/*
 * A plain ReportReasonListener: the reason sent is the text of the TextView handed in.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.widget.TextView;

final class ReportReason3Listener extends ReportReasonListener {
	ReportReason3Listener(KW_CommonShareUpViewFragment fragment, TextView reason) {
		super(fragment, reason);
	}
}
