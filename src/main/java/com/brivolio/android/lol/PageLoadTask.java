package com.brivolio.android.lol;

import com.brivolio.utils.HttpUtils;

import java.util.List;
import java.util.Map;

/**
 * 载入新闻的一页（第一页带 banner）；handler 收到 what 1 与 {banner, 新闻}，失败为 what 0
 */
class PageLoadTask implements Runnable {
	private final TestFragment2 fragment;
	private final int page;

	PageLoadTask(TestFragment2 fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void run() {
		String response = HttpUtils.get("http://ask.example/newsList/?category=" + fragment.categoryId + "&page="
				+ page + "&size=" + fragment.pageSize);
		List<Map<String, String>> news = HttpUtils.rows(response, "result");
		List<Map<String, String>> banner = HttpUtils.rows(response, "banner");
		if (news == null || banner == null) {
			fragment.handler.sendEmptyMessage(0);
		} else {
			fragment.handler.obtainMessage(1, page, 0, new Object[] { banner, news }).sendToTarget();
		}
	}
}
