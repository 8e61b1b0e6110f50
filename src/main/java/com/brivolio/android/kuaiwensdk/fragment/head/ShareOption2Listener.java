/*
 * Only fixes the target passed to ShareOptionListener at 2.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

final class ShareOption2Listener extends ShareOptionListener {
	ShareOption2Listener(KW_CommonShareUpViewFragment fragment) {
		super(fragment, 2);
	}
}
