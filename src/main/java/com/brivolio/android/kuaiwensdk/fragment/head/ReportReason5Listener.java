/*
 * Same as ReportReasonListener, with the reason taken from the TextView it is given.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.widget.TextView;

final class ReportReason5Listener extends ReportReasonListener {
	ReportReason5Listener(KW_CommonShareUpViewFragment fragment, TextView reason) {
		super(fragment, reason);
	}
}
