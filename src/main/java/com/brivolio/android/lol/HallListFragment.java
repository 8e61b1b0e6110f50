/*
 * Shows one hall tab's questions. On creation it fetches page 1 for its type on a background
 * thread, converts each JSON row into the Object[15] layout HallAdapter reads, and posts the
 * result back to the main thread. The fragment owns its items list and fills it only on the main
 * thread.
 */
package com.brivolio.android.lol;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.ListFragment;

import com.brivolio.utils.HttpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 问答大厅的一个标签页：列出该标签的问题，点击打开详情
 */
public class HallListFragment extends ListFragment {
	final List<Object> items = new ArrayList<Object>();

	/**
	 * The tab index is kept in the arguments so it survives fragment re-creation.
	 */
	static HallListFragment newInstance(int type) {
		HallListFragment fragment = new HallListFragment();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		final HallActivity activity = (HallActivity) getActivity();
		final HallAdapter adapter = new HallAdapter(items, activity, 3);
		setListAdapter(adapter);
		getListView().setOnItemClickListener(new HallItemClickListener(activity));
		// E.g. type 2 requests the list URL followed by type=2&page=1.
		final String url = HallHandler.LIST_URL + "type=" + getArguments().getInt("type") + "&page=1";
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final List<Map<String, String>> rows = HttpUtils.rows(HttpUtils.get(url), "result");
				handler.post(new Runnable() {
					@Override
					public void run() {
						// A failed fetch shows the timeout text as the list's empty text.
						if (rows == null) {
							setEmptyText(getString(R.string.network_timeout));
							return;
						}
						for (Map<String, String> row : rows) {
							// Only slots 0, 1, 2 and 5 are set; the rest stay null.
							Object[] data = new Object[15];
							data[0] = row.get("qid");
							data[1] = row.get("question");
							data[2] = row.get("answer");
							data[5] = row.get("a_user_name");
							items.add(data);
						}
						adapter.notifyDataSetChanged();
					}
				});
			}
		}).start();
	}
}
