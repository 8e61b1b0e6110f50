/*
 * Shows a paged news list with a banner ViewPager as its list header. loadPage starts a
 * PageLoadTask thread, or sends message 4 to FragmentHandler when the network check returns 0, and
 * these share newsList, bannerList, page and the views with this fragment. onCreate starts the
 * first load and builds adapters, header and footer, onActivityCreated attaches them to the list,
 * and setUserVisibleHint reloads or clears data as visibility changes.
 */
package com.brivolio.android.lol;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ListFragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.viewpagerindicator.CirclePageIndicator;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 新闻列表页面，顶部为banner轮播
 */
public final class TestFragment2 extends ListFragment {
	//ViewPager作为顶部的banner
	ViewPager bannerPager;
	Handler handler = new FragmentHandler(this);
	/**
	 * 轮播Adapter
	 */
	BannerPagerAdapter pagerAdapter;
	//加载进度条的容器
	View loadTipLayout;

	private View headerView;
	View footerView;
	/**
	 * onCreate replaces this from the screen width: 0 at 640px or more, 28 above 480, otherwise
	 * 21.
	 */
	int imageMargin = 23;
	//当前要载入的页数
	int page = 1;
	//每页要加载的记录数
	int pageSize = 10;

	void loadPage(int page) {
		// 如果是加载第一页，显示加载进度条，隐藏列表
		if (loadTipLayout != null && listView != null&&page<2) {
			loadTipLayout.setVisibility(View.VISIBLE);
			listView.setVisibility(View.GONE);
		}
		// A result of 0 skips the load thread and sends message 4 to the handler instead.
		if (UtilTools.checkNetworkInfo(getActivity()) != 0) {
			new Thread(new PageLoadTask(this, page)).start();
		} else {
			handler.sendEmptyMessage(4);
		}
	}

	boolean autoLoad = true;

	NewsAdapter newsAdapter;

	ListView listView;

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// position 0 为顶部banner
		if (position >= 1 && (position - 1) < newsList.size()) {
			Intent intent = new Intent(getActivity(), NewsDetailActivity.class);
			// Integer.parseInt throws if the entry's id is missing or not numeric.
			intent.putExtra("id", Integer.parseInt(newsList.get(position - 1).get("id")));
			intent.putExtra("title", newsList.get(position - 1).get("title"));
			intent.putExtra("comment_count", newsList.get(position - 1).get("comment_count"));
			startActivity(intent);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		listView = this.getListView();
		//若当前列表未绑定Adapter，追加顶部视图的banner轮播
		if (getListView().getAdapter() == null) {
			getListView().addHeaderView(headerView);
			bannerPager.setAdapter(pagerAdapter);
			CirclePageIndicator indicator = (CirclePageIndicator) headerView.findViewById(R.id.indicator);
			indicator.setViewPager(bannerPager);
		}
		// Adding a footer before setListAdapter makes the list wrap the adapter for header and
		// footer views, so footerView can be added again later on older ListView versions.
		listView.addFooterView(footerView);
		//排除footer点击状态
		footerView.setClickable(false);
		//绑定列表Adapter
		setListAdapter(newsAdapter);
		//移除footer
		listView.removeFooterView(footerView);
		//设置滚动加载监听器，需要在ViewPage设置完成后进行设置
		listView.setOnScrollListener(new ScrollLoadListener(this));
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The load starts before the adapters, header views and restored categoryId below are set
		// up.
		loadPage(page);
		newsAdapter = new NewsAdapter(this);
		// Receives the bannerList field itself, which setUserVisibleHint empties in place.
		pagerAdapter = new BannerPagerAdapter(this.getChildFragmentManager(), bannerList);
		if (savedInstanceState != null && savedInstanceState.containsKey("TestFragment:Content")) {
			categoryId = savedInstanceState.getString("TestFragment:Content");
		}
		headerView = LayoutInflater.from(getActivity()).inflate(R.layout.simple_circles, null);
		footerView = LayoutInflater.from(getActivity()).inflate(R.layout.footer, null);
		bannerPager = (ViewPager) headerView.findViewById(R.id.pager);
		// ViewPager raises limits below 1 to 1, so one page on each side is still kept.
		bannerPager.setOffscreenPageLimit(0);
		DisplayMetrics metrics = new DisplayMetrics();
		// 取得窗口属性
		getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
		if (metrics.widthPixels >= 640) {
			imageMargin = 0;
		} else if (metrics.widthPixels > 480) {
			imageMargin = 28;
		} else {
			imageMargin = 21;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View frameView = inflater.inflate(R.layout.child_content, container, false);
		loadTipLayout = frameView.findViewById(R.id.load_tip_layout);
		return frameView;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// After the view is recreated, the adapter is null again, so onActivityCreated adds the
		// header to the new list and rebinds both adapters.
		setListAdapter(null);
		bannerPager.setAdapter(null);
	}

	/**
	 * 保存当前的分类Id
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// onCreate reads it back under this same key; a different key would drop the category.
		outState.putString("TestFragment:Content", categoryId);
	}

	List<Map<String, String>> newsList = new ArrayList<Map<String, String>>();

	/**
	 * 可见时加载当前页，不可见时清空数据
	 */
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// Each time the fragment becomes visible the current page is loaded again; hiding empties
		// both lists in place, including the bannerList held by pagerAdapter.
		if (isVisibleToUser) {
			loadPage(page);
		} else {
			bannerList.clear();
			newsList.clear();
		}
	}

	String categoryId = "207";
	List<Map<String, String>> bannerList = new ArrayList<Map<String, String>>();
}
