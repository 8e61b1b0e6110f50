/*
 * Negative-button handler for the leave-page dialog. It only dismisses the dialog and leaves the
 * typed comment and the fragment untouched.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.content.DialogInterface;

/** Stays on the comment page. */
final class ExitCancelListener implements DialogInterface.OnClickListener {
	ExitCancelListener(KW_HeadAddCommentFragment fragment) {
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
