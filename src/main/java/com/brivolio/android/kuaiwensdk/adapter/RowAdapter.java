/*
 * Base adapter for one-row-per-item lists. It inflates the given layout and fills its
 * kw_item_title and kw_item_info TextViews from two hooks that subclasses supply.
 */
package com.brivolio.android.kuaiwensdk.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.util.List;

/** List rows in the given layout: each item's title, and a line of info under it. */
public abstract class RowAdapter<T> extends BaseAdapter {
	protected final Context context;
	/**
	 * The caller's list is kept by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private final List<T> items;
	private final int layoutId;

	public RowAdapter(Context context, List<T> items, int layoutId) {
		this.context = context;
		this.items = items;
		this.layoutId = layoutId;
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
		// The position doubles as the id, so ids are not stable when items move.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reused rows keep their old text until the two setText calls below replace it.
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		// The layout must contain both ids, or findViewById returns null and setText throws.
		T item = items.get(position);
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_title"))).setText(title(item));
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_info"))).setText(info(item));
		return convertView;
	}

	protected abstract String title(T item);

	protected abstract String info(T item);
}
