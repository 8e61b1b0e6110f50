/*
 * Loads one page of the hall list and reports it to the activity. load runs on a worker thread,
 * checks connectivity, then sends message 2, 1 or 0, the last with the raw reply. handleMessage
 * runs on the main thread, ends the refresh animation, and either parses the page or shows an
 * error.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brivolio.utils.HttpUtils;
import com.brivolio.utils.ToastUtil;

/**
 * 问答大厅列表的回调：0 载入成功（obj 为回复），1 载入失败，2 无网络
 */
class HallHandler extends Handler {
	static final String LIST_URL = "http://ask.example/hallList/?";

	private final HallActivity activity;

	HallHandler(HallActivity activity) {
		this.activity = activity;
	}

	/**
	 * 在后台线程请求一页列表，结果交给 handler
	 */
	static void load(HallActivity activity, String query) {
		if (UtilTools.checkNetworkInfo(activity) == 0) {
			activity.handler.sendEmptyMessage(2);
			return;
		}
		String response = HttpUtils.get(LIST_URL + query);
		// HttpUtils.get returns "no_network" rather than throwing when the request fails.
		if ("no_network".equals(response)) {
			activity.handler.sendEmptyMessage(1);
		} else {
			activity.handler.obtainMessage(0, response).sendToTarget();
		}
	}

	@Override
	public void handleMessage(Message msg) {
		// A null list view means the screen's views are not set up, so the message is dropped.
		if (activity.refreshListView == null) {
			return;
		}
		activity.loadingLayout.setVisibility(View.GONE);
		activity.refreshListView.onRefreshComplete();
		if (msg.what == 0) {
			int count = activity.parseList((String) msg.obj);
			activity.refreshListView.setVisibility(View.VISIBLE);
			activity.adapter.notifyDataSetChanged();
			if (count == 0) {
				ToastUtil.show(activity, "没有更多问题了", Toast.LENGTH_SHORT);
			}
		} else {
			// The reload text appears only when nothing is listed; with earlier pages present, the
			// user keeps them and gets only a toast.
			if (activity.items.isEmpty()) {
				activity.refreshListView.setVisibility(View.INVISIBLE);
				activity.reloadText.setVisibility(View.VISIBLE);
			}
			ToastUtil.show(activity, activity.getString(msg.what == 2 ? R.string.no_network : R.string.network_timeout),
					Toast.LENGTH_SHORT);
		}
	}
}
