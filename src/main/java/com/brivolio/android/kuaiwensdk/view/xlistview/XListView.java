/*
 * Adds one tappable footer to a ListView. The footer is built lazily inside a LinearLayout holder,
 * and its label and visibility follow two flags. pullLoad says whether loading more is offered,
 * and loading blocks repeat taps until the owner calls stopLoadMore. Nothing in this class calls
 * the listener's onRefresh.
 */
package com.brivolio.android.kuaiwensdk.view.xlistview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A list with a load-more footer: a tap on it asks the listener for the next page, until
 * stopLoadMore. The footer shows only while load-more is on; turning load-more on builds it.
 */
public class XListView extends ListView {
	private XListViewListener listener;
	private TextView footer;
	private boolean pullLoad = true;
	private boolean loading;

	public XListView(Context context) {
		super(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void init() {
		// A second call to init, whether from the owner or from setPullLoadEnable, returns here,
		// so only one footer is ever added.
		if (footer != null) {
			return;
		}
		LinearLayout holder = new LinearLayout(getContext());
		footer = new TextView(getContext());
		footer.setGravity(Gravity.CENTER);
		// Twelve dp converted to pixels, for example 24 px at density 2.
		int pad = (int) (12 * getResources().getDisplayMetrics().density);
		footer.setPadding(pad, pad, pad, pad);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// loading is set before the listener runs, so further taps do nothing until
				// stopLoadMore, even if onLoadMore returns at once.
				if (pullLoad && !loading && listener != null) {
					loading = true;
					footer.setText("正在加载...");
					listener.onLoadMore();
				}
			}
		});
		holder.addView(footer, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		// The footer is added with no data and as not selectable, so tapping it does not go to the
		// list's item click listener.
		addFooterView(holder, null, false);
		setPullLoadEnable(pullLoad);
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoad = enable;
		// Enabling before init builds the footer. init then calls back here with the footer
		// already set, so the call does not recurse again.
		if (enable && footer == null) {
			init();
		}
		// Disabling hides the footer but keeps it. loading is left unchanged, so a load already in
		// progress still needs stopLoadMore.
		if (footer != null) {
			footer.setText("点击加载更多");
			footer.setVisibility(enable ? View.VISIBLE : View.GONE);
		}
	}

	/** This list has no pull-down header of its own: the swipe layout around it refreshes. */
	public void setPullRefreshEnable(boolean enable) {
	}

	public void stopLoadMore() {
		loading = false;
		if (footer != null) {
			footer.setText("点击加载更多");
		}
	}

	public void setXListViewListener(XListViewListener listener) {
		this.listener = listener;
	}
}
