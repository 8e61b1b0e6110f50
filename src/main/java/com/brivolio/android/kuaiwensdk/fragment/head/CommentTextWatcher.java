/*
 * After each edit, sets the fragment's changed flag to whether the box holds at least one
 * character. It is worked out again every time, so deleting all the text sets it back to false.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** A comment with text asks before the page is left. */
final class CommentTextWatcher extends TextChangeListener {
	private final KW_HeadAddCommentFragment fragment;

	CommentTextWatcher(KW_HeadAddCommentFragment fragment, EditText edit, Context context) {
		this.fragment = fragment;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.changed = s.length() > 0;
	}
}
