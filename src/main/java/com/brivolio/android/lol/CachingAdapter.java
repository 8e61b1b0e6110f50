/*
 * Shows in-progress cache items, each a map with "vid", "title", "season_name", "status", "fsize",
 * "csize", "percent" and an optional "rate", and updates them in place as downloads report.
 * downLoadingPos marks the row being downloaded. setCurrntDownIndex finds that row by vid and sets
 * its status to 4, and setProgress and modifyRate then write only to the marked row. getView also
 * moves the mark to any status 4 row it draws outside check mode. Each update changes the same map
 * and calls notifyDataSetChanged so the list redraws. Check mode reads CacheActivity's static
 * cachingCheckable and cachingCheckedList, keyed by row position.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckedTextView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

class CachingAdapter extends BaseAdapter{

	private ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
	/**
	 * A value of -1 means no row is marked. Every method that uses the mark checks its range
	 * first.
	 */
	private int downLoadingPos = -1;
	private LayoutInflater inflater;
	
	public CachingAdapter(Context context, ArrayList<Map<String, Object>> data) {
		this.data = data;
		inflater = LayoutInflater.from(context);
	}	
	
	/**
	 * Positions out of range are ignored. Any status other than 4 removes "rate", so an old speed
	 * is not shown on a row that has stopped.
	 */
	public synchronized void modifyStatus(int pos,int status) {
		if( pos < 0 || pos >= getCount() )
			return;
		Map<String, Object> tmp = data.get(pos);
		tmp.put("status", status);
		// status 4: downloading
		if(status != 4) {
			tmp.remove("rate");
		}
		data.set(pos, tmp);
		notifyDataSetChanged();
	}
	
	public synchronized void setProgress(int progress,int vid) {
		// Progress is dropped when there is no valid mark or when the marked row's vid differs
		// from the one reported, so another download's updates never land here.
		if( downLoadingPos < 0 || downLoadingPos >= getCount() || (Integer)data.get(downLoadingPos).get("vid") != vid ) {
			return;
		}
		Map<String, Object> tmp = data.get(downLoadingPos);
		int fsize = (Integer)tmp.get("fsize");
		if( fsize > 0 ) {
			// The percent is worked out in double and then truncated. For example, a progress of
			// 250 against an fsize of 1000 gives 25. When fsize is zero or negative the whole
			// update is skipped.
			tmp.put("percent", (int)((double)progress / fsize * 100.0));
			tmp.put("csize",progress);
			data.set(downLoadingPos, tmp);
			notifyDataSetChanged();
		}
	}
	/**
	 * Marks the first row whose vid matches and returns true. When nothing matches, it returns
	 * false and leaves downLoadingPos as it was.
	 */
	public boolean setCurrntDownIndex(int vid) {
		int len = data.size();
		boolean res = false;
		for(int  i = 0; i < len; i++) {
			if( vid == (Integer)data.get(i).get("vid")) {
				res = true;
				downLoadingPos = i;
				modifyStatus(downLoadingPos, 4);				
				break;
			}
		}
		return res;
	}
	
	public void modifyRate(String rate) {
		if( downLoadingPos < 0 || downLoadingPos >= getCount() )
			return;
		Map<String, Object> tmp = data.get(downLoadingPos);
		tmp.put("rate", rate);
		data.set(downLoadingPos, tmp);
		notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int pos) {
		return data.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int pos, View conventView, ViewGroup parent) {
		RightHolder rightHolder;
		if( conventView == null ) {
			conventView = inflater.inflate(R.layout.inflate_caching, null);
			rightHolder = new RightHolder();
			rightHolder.cacheTitle = (TextView) conventView.findViewById(R.id.cache_title);
			rightHolder.seasonName = (TextView) conventView.findViewById(R.id.season_name);
			rightHolder.rate = (TextView) conventView.findViewById(R.id.cache_rate);
			rightHolder.cacheData = (TextView) conventView.findViewById(R.id.cache_data);
			rightHolder.rightCheck = (CheckedTextView) conventView.findViewById(R.id.checked_stat_right);
			rightHolder.cacheProgress = (ProgressBar) conventView.findViewById(R.id.cache_progress);
			rightHolder.cacheStat = (ImageView) conventView.findViewById(R.id.cache_stat);
			conventView.setTag(rightHolder);
		} else {
			rightHolder = (RightHolder) conventView.getTag(); 
		}
		
		Map<String,Object> tmp = data.get(pos);
		rightHolder.cacheTitle.setText(tmp.get("title").toString());
		rightHolder.seasonName.setText(tmp.get("season_name").toString());
		// "percent", "fsize" and "csize" must all be present. The progress bar uses fsize as its
		// maximum and csize as its progress.
		rightHolder.cacheData.setText(tmp.get("percent").toString() + "%");
		int stat = (Integer)tmp.get("status");
		// status 2: paused, 3: waiting
		rightHolder.cacheStat.setImageResource((stat == 2) ? R.drawable.pause : ((stat == 3) ? R.drawable.wait : R.drawable.down));
		rightHolder.cacheProgress.setMax((Integer)tmp.get("fsize"));
		rightHolder.cacheProgress.setProgress((Integer)data.get(pos).get("csize"));
		if( CacheActivity.cachingCheckable ) {
			rightHolder.rightCheck.setVisibility(View.VISIBLE);
			// The rate text is blanked in check mode so that it does not show beside the check
			// box.
			rightHolder.rate.setText("");
			if( CacheActivity.cachingCheckedList == null ) {
				CacheActivity.cachingCheckedList = new HashMap<Integer, Boolean>();
			}
			if( CacheActivity.cachingCheckedList.containsKey(pos) && CacheActivity.cachingCheckedList.get(pos) == true ) {
				rightHolder.rightCheck.setChecked(true);
			} else {
				rightHolder.rightCheck.setChecked(false);
				CacheActivity.cachingCheckedList.put(pos, false);
			}
		} else {
			rightHolder.rightCheck.setVisibility(View.GONE);
			
			// Drawing a status 4 row moves downLoadingPos onto it, so later rate and progress
			// calls go to that row.
			if( (Integer)data.get(pos).get("status") == 4 ) {
				downLoadingPos = pos;
				Object rate = tmp.get("rate");
				// A missing or empty rate still sets blank text, because a recycled view may hold
				// the rate of an earlier row.
				if( rate == null || "".equals(rate.toString()) ) {
					rightHolder.rate.setText("");
				} else {
					rightHolder.rate.setText(rate.toString());
				}
			} else {
				rightHolder.rate.setText("");
			}
		}
		return conventView;
	}

}
