/*
 * Adapts the hall's shared item list, where each entry is an Object[] row, to hall_item views; it
 * reads only three slots of each row.
 */
package com.brivolio.android.lol;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * 问题列表，每项为 Object[15]：1 问题，2 回答，5 回答者
 */
class HallAdapter extends BaseAdapter {
	/**
	 * Held by reference, so changes the activity or fragment makes show up after
	 * notifyDataSetChanged.
	 */
	private final List<Object> items;
	private final HallActivity activity;

	HallAdapter(List<Object> items, HallActivity activity, int type) {
		this.items = items;
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views are reused; a row is inflated only when none is supplied.
		if (convertView == null) {
			convertView = LayoutInflater.from(activity).inflate(R.layout.hall_item, parent, false);
		}
		// Concatenating with "" turns a null slot into the text "null" rather than throwing.
		Object[] data = (Object[]) items.get(position);
		((TextView) convertView.findViewById(R.id.tv_hall_question)).setText("" + data[1]);
		((TextView) convertView.findViewById(R.id.tv_hall_answer)).setText("" + data[2]);
		((TextView) convertView.findViewById(R.id.tv_hall_name)).setText("" + data[5]);
		return convertView;
	}
}
