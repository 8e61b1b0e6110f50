/*
 * A LinearLayout that wraps the chat list and watches touches without ever taking them. During one
 * gesture, when the first child is an AbsListView already at its top and the finger moves down
 * more than PULL_DISTANCE pixels, the top listener and then the refresh listener are called once.
 * setTopViewInitialize(true) must be called first, or nothing fires. The two boolean setters below
 * accept values and ignore them.
 */
package com.brivolio.utils;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * 包着聊天列表的布局：列表在顶部时再向下拉，通知加载更早的消息
 */
public class PullDownListView extends LinearLayout {
	/**
	 * The distance is in raw pixels, as MotionEvent.getY reports it, so the physical pull length
	 * changes with screen density.
	 */
	private static final int PULL_DISTANCE = 60;
	private boolean topViewInitialize;
	private RefreshListener refreshListener;
	private TopListListener topListener;
	private float downY;
	/**
	 * Set once the listeners fire and cleared on the next ACTION_DOWN, which limits them to one
	 * call per gesture.
	 */
	private boolean refreshed;

	public PullDownListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setTopViewInitialize(boolean initialize) {
		this.topViewInitialize = initialize;
	}

	/** 顶部视图总是可以下拉刷新，底部不另加视图：两项设置不改变行为 */
	public void setIsCloseTopAllowRefersh(boolean allow) {
	}

	public void setHasbottomViewWithoutscroll(boolean has) {
	}

	public void setOnRefreshAdapterDataListener(RefreshListener listener) {
		this.refreshListener = listener;
	}

	public void setOnListViewTopListener(TopListListener listener) {
		this.topListener = listener;
	}

	/**
	 * At the top means the first visible position is 0 and the first row is not scrolled above the
	 * edge; an empty list counts as at the top. With no AbsListView as first child, this returns
	 * false, so no pull is ever detected.
	 */
	private boolean atTop() {
		if (getChildCount() == 0 || !(getChildAt(0) instanceof AbsListView)) {
			return false;
		}
		AbsListView list = (AbsListView) getChildAt(0);
		return list.getFirstVisiblePosition() == 0
				&& (list.getChildCount() == 0 || list.getChildAt(0).getTop() >= 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (event.getAction() == MotionEvent.ACTION_DOWN) {
			downY = event.getY();
			refreshed = false;
		} else if (event.getAction() == MotionEvent.ACTION_MOVE && !refreshed
				&& topViewInitialize && event.getY() - downY > PULL_DISTANCE && atTop()) {
			refreshed = true;
			if (topListener != null) {
				topListener.onListViewTop();
			}
			if (refreshListener != null) {
				refreshListener.onRefresh(this);
			}
		}
		// Always false, so the list keeps receiving every event and scrolls normally while the
		// pull is being watched.
		return false;
	}
}
