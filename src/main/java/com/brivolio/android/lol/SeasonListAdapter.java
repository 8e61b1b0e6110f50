package com.brivolio.android.lol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * 季节列表：每行 {sid, 名称}，显示名称，选中的一行高亮
 */
class SeasonListAdapter extends BaseAdapter {
	private Context context;
	private ArrayList<Object[]> list;
	private int selectItem = -1;

	public SeasonListAdapter(Context context, ArrayList<Object[]> list) {
		this.context = context;
		this.list = list;
	}

	public void setSelectItem(int selectItem) {
		this.selectItem = selectItem;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.inflate_season, parent, false);
		}
		TextView name = (TextView) convertView.findViewById(R.id.name);
		// 名称在每行的第二格
		name.setText(list.get(position)[1].toString());
		convertView.setBackgroundResource(position == selectItem ? R.drawable.tab_press : R.drawable.tab_bg);
		return convertView;
	}
}
