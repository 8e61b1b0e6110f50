/*
 * Loads the default list through HallHandler.load with type 0 and the activity's currentTab as the
 * page value.
 */
package com.brivolio.android.lol;

/**
 * 载入默认列表（最新问题）
 */
class DefaultListTask implements Runnable {
	private final HallActivity activity;

	DefaultListTask(HallActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		HallHandler.load(activity, "type=0&page=" + activity.currentTab);
	}
}
