/*
 * Leaves beforeTextChanged and onTextChanged empty, so subclasses such as the brief, nickname and
 * password watchers implement only afterTextChanged.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.text.TextWatcher;

/** A text watcher whose subclasses answer only the calls they need. */
public abstract class TextChangeListener implements TextWatcher {
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}
}
