/*
 * Listens on the answer EditText and, after each text change only, copies its selection start into
 * KW_HeadAddAnswerFragment.selectedIndex, which ImageUploadCallback reads when it inserts an img
 * tag. Moving the cursor without typing does not update it.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.content.Context;
import android.text.Editable;
import android.widget.EditText;

import com.brivolio.android.kuaiwensdk.utils.TextChangeListener;

/** Keeps the cursor, where the next uploaded picture goes. */
final class AnswerTextWatcher extends TextChangeListener {
	private final KW_HeadAddAnswerFragment fragment;
	private final EditText edit;

	AnswerTextWatcher(KW_HeadAddAnswerFragment fragment, EditText edit, Context context) {
		this.fragment = fragment;
		this.edit = edit;
	}

	@Override
	public void afterTextChanged(Editable s) {
		fragment.selectedIndex = edit.getSelectionStart();
	}
}
