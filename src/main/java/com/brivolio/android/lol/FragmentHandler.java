/*
 * Applies the outcome of a news page load on the main thread. It hides the loading tip, shows the
 * list and drops the loading footer, then either merges the page into the fragment's lists or
 * shows an error toast.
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
 * 新闻列表：1 一页已载入（arg1 为页数，obj 为 {banner, 新闻}），0 载入失败，4 无网络
 */
class FragmentHandler extends Handler {
	private final TestFragment2 fragment;

	FragmentHandler(TestFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// The fragment may already be detached when the message arrives; without this check,
		// getString and the toast would fail.
		if (fragment.getActivity() == null) {
			return;
		}
		if (fragment.loadTipLayout != null) {
			fragment.loadTipLayout.setVisibility(View.GONE);
		}
		if (fragment.listView != null) {
			fragment.listView.setVisibility(View.VISIBLE);
			fragment.listView.removeFooterView(fragment.footerView);
		}
		if (msg.what == 1) {
			Object[] lists = (Object[]) msg.obj;
			// Page 1 replaces the banners and clears old news so a refresh starts over; later
			// pages only append.
			if (msg.arg1 == 1) {
				fragment.bannerList.clear();
				fragment.bannerList.addAll((List<Map<String, String>>) lists[0]);
				fragment.newsList.clear();
				fragment.pagerAdapter.notifyDataSetChanged();
			}
			List<Map<String, String>> news = (List<Map<String, String>>) lists[1];
			fragment.newsList.addAll(news);
			// A short page, e.g. 7 rows with pageSize 10, turns auto-loading off.
			fragment.autoLoad = news.size() >= fragment.pageSize;
			fragment.newsAdapter.notifyDataSetChanged();
		} else {
			ToastUtil.show(fragment.getActivity(),
					fragment.getString(msg.what == 4 ? R.string.no_network : R.string.network_timeout), Toast.LENGTH_SHORT);
		}
	}
}
