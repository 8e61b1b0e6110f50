/*
 * Supplies a string array to a dropdown using the platform's one-line item layout.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.widget.ArrayAdapter;

/**
 * 输入框的热门问题补全
 */
class HotQuestionAdapter extends ArrayAdapter<String> {

	HotQuestionAdapter(Context context, String[] questions) {
		super(context, android.R.layout.simple_dropdown_item_1line, questions);
	}
}
