/*
 * Binds cached items to rows of the inflate_cached layout. Each item is a map holding "title",
 * "season_name", "size" and "exists". Views are reused through a LeftHolder kept in the view's
 * tag. The check box on each row is driven by static state in CacheActivity: cachedCheckable shows
 * or hides it, and cachedCheckedList holds the checked flags keyed by row position. getView
 * creates and fills in that map as rows are drawn.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CachedAdapter extends BaseAdapter {
	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	
	private LayoutInflater inflater;
	
	CachedAdapter(Context context, ArrayList<Map<String, Object>> data) {
		// The caller's list is kept by reference rather than copied, so the caller's changes show
		// once notifyDataSetChanged is called.
		this.data = data;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LeftHolder leftHolder;
		if( convertView == null ) {
			// The child views are looked up only when a row is first inflated. Recycled rows take
			// them back from the tag.
			convertView = inflater.inflate(R.layout.inflate_cached, null);
			leftHolder = new LeftHolder();
			leftHolder.title = (TextView) convertView.findViewById(R.id.cache_title_name);
			leftHolder.seasonName = (TextView) convertView.findViewById(R.id.cache_season_name);
			leftHolder.cacheData = (TextView) convertView.findViewById(R.id.cache_size);
			leftHolder.leftCheck = (CheckedTextView) convertView.findViewById(R.id.checked_stat_left);
			convertView.setTag(leftHolder);
			
		} else {
			leftHolder = (LeftHolder) convertView.getTag();
		}
		leftHolder.title.setText((CharSequence)data.get(position).get("title"));
		leftHolder.seasonName.setText((CharSequence)data.get(position).get("season_name"));
		leftHolder.cacheData.setText(data.get(position).get("size").toString());
		// "exists" must be a non-null Integer. A value of 1 shows the size in black, and any other
		// value shows it in red.
		leftHolder.cacheData.setTextColor((Integer)data.get(position).get("exists") == 1 ? Color.BLACK : Color.RED);
		if( CacheActivity.cachedCheckable ) {
			leftHolder.leftCheck.setVisibility(View.VISIBLE);
			if( CacheActivity.cachedCheckedList == null ) {
				CacheActivity.cachedCheckedList = new HashMap<Integer, Boolean>();
			}
			// A position that is missing or false is written back as false, so in check mode every
			// row drawn gets an entry. The keys are positions, not items, so they follow the list
			// order.
			if( CacheActivity.cachedCheckedList.containsKey(position) && CacheActivity.cachedCheckedList.get(position) == true ) {
				leftHolder.leftCheck.setChecked(true);
			} else {
				leftHolder.leftCheck.setChecked(false);
				CacheActivity.cachedCheckedList.put(position, false);
			}
		} else {
			leftHolder.leftCheck.setVisibility(View.GONE);
		}
		return convertView;
		
	}
}
