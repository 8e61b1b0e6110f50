/*
 * Receives a page of comments on the main thread, clears the loading state, then appends the rows
 * or shows a timeout toast.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 跟帖页：收到一页跟帖（null 为失败）后显示列表
 */
class GentieHandler extends Handler {
	private final GentieListActivity activity;

	GentieHandler(GentieListActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		activity.findViewById(R.id.load_tip_layout).setVisibility(View.GONE);
		activity.listView.setVisibility(View.VISIBLE);
		activity.listView.removeFooterView(activity.footerView);
		// A null page means the request failed; the list keeps its current rows and hasMore is
		// left as it was.
		if (msg.obj == null) {
			ToastUtil.show(activity, activity.getString(R.string.network_timeout), Toast.LENGTH_SHORT);
			return;
		}
		List<Map<String, String>> rows = (List<Map<String, String>>) msg.obj;
		activity.comments.addAll(rows);
		// A full page, with rows at least pageSize, means another page may exist.
		activity.hasMore = rows.size() >= activity.pageSize;
		activity.adapter.notifyDataSetChanged();
	}
}
