/*
 * Compares each layout's visible frame height with the last height stored on the fragment. It
 * closes the picture choice only while shown is true and the height has dropped.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.graphics.Rect;
import android.view.ViewTreeObserver;

/** When the keyboard comes up (the visible height shrinks), the picture choice closes. */
final class KeyboardLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
	private final KW_HeadAddAnswerFragment fragment;

	KeyboardLayoutListener(KW_HeadAddAnswerFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onGlobalLayout() {
		Rect frame = new Rect();
		fragment.answerEdit.getWindowVisibleDisplayFrame(frame);
		if (fragment.shown && fragment.lastHeight > frame.height()) {
			fragment.hidePopUp();
		}
		// Stored every time, so the next layout compares against this one. For example, 1800
		// followed by 1100 closes the choice.
		fragment.lastHeight = frame.height();
	}
}
