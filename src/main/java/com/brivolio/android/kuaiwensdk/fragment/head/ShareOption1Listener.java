/*
 * Only fixes the target passed to ShareOptionListener at 1.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

final class ShareOption1Listener extends ShareOptionListener {
	ShareOption1Listener(KW_CommonShareUpViewFragment fragment) {
		super(fragment, 1);
	}
}
