/*
 * Only fixes the target passed to ShareOptionListener at 5.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

final class ShareOption5Listener extends ShareOptionListener {
	ShareOption5Listener(KW_CommonShareUpViewFragment fragment) {
		super(fragment, 5);
	}
}
