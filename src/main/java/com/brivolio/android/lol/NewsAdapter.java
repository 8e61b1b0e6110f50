package com.brivolio.android.lol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Map;

/**
 * 新闻列表的 Adapter：标题与跟帖数
 */
class NewsAdapter extends BaseAdapter {
	private final TestFragment2 fragment;

	NewsAdapter(TestFragment2 fragment) {
		this.fragment = fragment;
	}

	@Override
	public int getCount() {
		return fragment.newsList.size();
	}

	@Override
	public Object getItem(int position) {
		return fragment.newsList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.news_item, parent, false);
		}
		Map<String, String> news = fragment.newsList.get(position);
		((TextView) convertView.findViewById(R.id.news_title)).setText(news.get("title"));
		((TextView) convertView.findViewById(R.id.news_comment_count)).setText(news.get("comment_count"));
		return convertView;
	}
}
