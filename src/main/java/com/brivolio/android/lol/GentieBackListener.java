/*
 * Reuses the shared back-button behaviour for the comment list screen.
 */
package com.brivolio.android.lol;

/**
 * 返回：关闭页面
 */
class GentieBackListener extends BackClickListener {
	GentieBackListener(GentieListActivity activity) {
		super(activity);
	}
}
