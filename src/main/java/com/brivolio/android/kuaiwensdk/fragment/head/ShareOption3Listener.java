/*
 * Only fixes the target passed to ShareOptionListener at 3.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

final class ShareOption3Listener extends ShareOptionListener {
	ShareOption3Listener(KW_CommonShareUpViewFragment fragment) {
		super(fragment, 3);
	}
}
