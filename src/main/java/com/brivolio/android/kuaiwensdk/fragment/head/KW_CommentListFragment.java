/*
 * Shows a paged list of comments for one answer, with pull-to-refresh, load-more and a button that
 * opens the comment editor. setupViews reads the answer id from the fragment arguments, and every
 * list request carries it together with the current page number. onLoadMore moves to the next
 * page, refreshComments goes back to page 1, and each request's reply goes to CommentsCallback.
 * Static helpers let other classes in the package reset the page and stop both loading indicators.
 * Going back pops this fragment and asks the visible answer-detail fragment for the same answer to
 * reload.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.head.CommentAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.head.KW_Comment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.ClickUtils;
import com.brivolio.android.kuaiwensdk.utils.RefreshStyleUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

/**
 * 评论列表
 * 
 */
public class KW_CommentListFragment extends KW_BaseFragment implements
		XListViewListener
{
	/** 列表 */
	XListView listView;
	/** 刷新 */
	SwipeRefreshLayout swipeRefresh;
	private LinearLayout sendCommentLayout;
	private String answerId;

	/** 评论适配器 */
	CommentAdapter commentAdapter;
	/**
	 * One-based page number sent with each request; it starts at 1, grows on load-more and returns
	 * to 1 on refresh.
	 */
	int page = 1;

	/**
	 * Backing list handed to commentAdapter by reference, so its contents show once the adapter is
	 * notified.
	 */
	ArrayList<KW_Comment> comments = new ArrayList<KW_Comment>();
	private View rootView;

	/**
	 * 重置页码
	 */
	static void resetPage(KW_CommentListFragment fragment)
	{
		fragment.page = 1;
	}

	/**
	 * 结束刷新和加载更多
	 */
	static void stopRefreshing(KW_CommentListFragment fragment)
	{
		// Stops both indicators together, whichever one started the request.
		fragment.swipeRefresh.setRefreshing(false);
		fragment.listView.stopLoadMore();
	}

	/**
	 * 加载评论列表
	 */
	final void loadComments()
	{
		com.a.a.c.f rp = new RequestBuilder(appContext).build();
		rp.b("answer_id", answerId);
		// The page goes as a string; page 3 is sent as "3".
		rp.b("page", page + "");
		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.COMMENT_LIST, rp,
				new CommentsCallback(this));
	}

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container)
	{
		rootView = inflater.inflate(
				ResUtils.getLayoutId(appContext, "kw_comment_lv"), container,
				false);
		listView = (XListView) rootView.findViewById(ResUtils.getId(appContext,
				"kw_message_fragment_lv"));
		sendCommentLayout = (LinearLayout) rootView.findViewById(ResUtils
				.getId(appContext, "kw_send_comment_ll"));
		swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(ResUtils
				.getId(appContext, "swipe_container"));
		RefreshStyleUtil.setStyle(swipeRefresh);
		sendCommentLayout.setOnClickListener(this);
		// The view counts as created only after every child view has been found.
		isViewCreated = true;
		return rootView;
	}

	@Override
	protected final void setupViews()
	{
		titleText.setText("评论");
		// Sets the image and text of the empty view inherited from the base class.
		emptyView.setBackgroundResource(ResUtils.getDrawableId(appContext,
				"kw_no_comment"));
		emptyText.setText("还没有任何评论");
		// answerId must be read before loadComments, because the request and the back-navigation
		// tag both use it. It is read from the "answer_id" argument.
		answerId = getArguments().getString("answer_id");

		loadComments();
		commentAdapter = new CommentAdapter(appContext, comments,
				ResUtils.getLayoutId(appContext, "kw_comment_lv_item"));
		listView.setAdapter(commentAdapter);
		// Load-more is enabled and this fragment receives the list's events; onRefresh here is
		// empty, and pull-to-refresh runs through CommentRefreshListener on swipeRefresh.
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		listView.init();
		listView.setXListViewListener(this);
		swipeRefresh.setOnRefreshListener(new CommentRefreshListener(this));
	}

	@Override
	public void onRefresh()
	{

	}

	@Override
	public final void onLoadMore()
	{
		// Advance before loading, so the first load-more asks for page 2.
		page++;
		loadComments();
	}

	/**
	 * 刷新评论列表
	 */
	public final void refreshComments()
	{
		// Back to the first page; the adapter is then told to redraw from whatever the list holds
		// at that moment.
		page = 1;
		loadComments();
		commentAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		super.onClick(v);
		if (ClickUtils.isFastClick())
			return;
		if (v == sendCommentLayout)
		{
			// 发表评论，重新配置fragment，显示评论编辑界面
			KW_HeadAddCommentFragment addCommentFragment = new KW_HeadAddCommentFragment();
			// The editor gets the same answer id and is started for a result with request code 1.
			Bundle addCommentBundle = new Bundle();
			addCommentBundle.putString("answer_id", answerId);
			addCommentFragment.setArguments(addCommentBundle);
			activity.startFragmentForResult(addCommentFragment, 1);
		} else if (v == backButton)
		{
			// 重新设置之前隐藏的Fragment
			activity.popFragment(this);
			// The tag is the answer-fragment prefix, an underscore and the answer id, so id 42
			// gives prefix_42. The reload runs only if that fragment exists and is visible.
			KW_HeadAnswerDetailFragment answerFragment = (KW_HeadAnswerDetailFragment) fragmentManager
					.findFragmentByTag(AppConstants.ANSWER_FRAGMENT_TAG + "_"
							+ answerId);
			if (answerFragment != null && answerFragment.isVisible())
				answerFragment.loadData2();
		}
	}

	@Override
	public void onPause()
	{
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "评论列表", "YOUR_BAIDU_STAT_APP_KEY");
	}

	@Override
	public void onResume()
	{
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "评论列表", "YOUR_BAIDU_STAT_APP_KEY");
	}
}
