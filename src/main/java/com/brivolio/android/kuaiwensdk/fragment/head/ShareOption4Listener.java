/*
 * Only fixes the target passed to ShareOptionListener at 4.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

final class ShareOption4Listener extends ShareOptionListener {
	ShareOption4Listener(KW_CommonShareUpViewFragment fragment) {
		super(fragment, 4);
	}
}
