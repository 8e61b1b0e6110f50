/*
 * Shows both cancel controls when the search box gains focus; losing focus leaves them as they
 * are.
 */
package com.brivolio.android.lol;

import android.view.View;

/**
 * 搜索框获得焦点时显示取消按钮
 */
class HallFocusListener implements View.OnFocusChangeListener {
	private final HallActivity activity;

	HallFocusListener(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		if (hasFocus) {
			activity.searchCancel.setVisibility(View.VISIBLE);
			activity.textCancel.setVisibility(View.VISIBLE);
		}
	}
}
