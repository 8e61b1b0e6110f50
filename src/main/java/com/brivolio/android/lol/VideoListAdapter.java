/*
 * Passes the context and row list unchanged to SeasonListAdapter and adds no behaviour of its own.
 */
package com.brivolio.android.lol;

import android.content.Context;

import java.util.ArrayList;

/**
 * 视频列表：每行 {id, 名称, 地址, sid, 季节名, 高清地址, 超清地址}，显示名称，选中的一行高亮
 */
class VideoListAdapter extends SeasonListAdapter {

	public VideoListAdapter(Context context, ArrayList<Object[]> list) {
		super(context, list);
	}
}
