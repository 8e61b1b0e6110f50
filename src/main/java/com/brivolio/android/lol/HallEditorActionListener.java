/*
 * Handles the search key in the hall's search box. It rejects blank input, hides the keyboard,
 * switches the activity into search mode from page 1, and starts the list load while the loading
 * layout shows.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;

/**
 * 搜索框的搜索键：按关键字搜索问题
 */
class HallEditorActionListener implements TextView.OnEditorActionListener {
	private final HallActivity activity;

	HallEditorActionListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		String text = v.getText().toString().trim();
		if (text.length() == 0) {
			ToastUtil.show(activity, "请输入要搜索的内容", Toast.LENGTH_SHORT);
			// Returning true consumes the action even for blank input.
			return true;
		}
		InputMethodManager manager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		manager.hideSoftInputFromWindow(v.getWindowToken(), 0);
		activity.keyword = text;
		activity.listType = "search";
		activity.currentState = 1;
		activity.currentTab = 1;
		// Old results are dropped before showList so search hits don't mix with the previous list.
		activity.items.clear();
		activity.showList(text);
		activity.loadingLayout.setVisibility(View.VISIBLE);
		activity.reloadText.setVisibility(View.GONE);
		return true;
	}
}
