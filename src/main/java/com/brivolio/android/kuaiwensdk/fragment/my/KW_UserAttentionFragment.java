/*
 * Lists the questions the signed-in user follows, loaded page by page from
 * ApiUrls.USER_ATTENTION_URL. createView inflates a question layout shared with the collections
 * screen and shows its title bar. setupViews builds an AttentionListAdapter over questions,
 * configures the XListView and sends the first request. The refresh and load-more hooks adjust
 * page and then call loadPage. Responses go to UserAttentionCallback and item taps go to
 * UserAttentionItemClickListener, and both receive this fragment.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.user.AttentionListAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

public class KW_UserAttentionFragment extends KW_BaseFragment implements XListViewListener{

	XListView listView;
	AttentionListAdapter adapter;
	ArrayList<KW_Question> questions = new ArrayList<KW_Question>();
	private int page = 1;

	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		isViewCreated = true;
		View view = layoutInflater.inflate(ResUtils.getLayoutId(context, "kw_user_question_collection_attention"), container, false);
		// KW_UserCollectionsFragment inflates the same layout, and both make its title bar visible
		// here.
		view.findViewById(ResUtils.getId(context, "title_bar")).setVisibility(View.VISIBLE);
		listView = (XListView) view.findViewById(ResUtils.getId(context, "kw_message_fragment_lv"));
		return view;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("我的关注");
		emptyImage.setBackgroundResource(ResUtils.getDrawableId(context, "kw_no_content"));
		emptyText.setText("暂无数据");
		
		adapter = new AttentionListAdapter(context, questions, ResUtils.getLayoutId(context, "kw_user_question_item"));
		listView.setAdapter(adapter);
		listView.init();
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		listView.setOnItemClickListener(new UserAttentionItemClickListener(this));
		// The first load is sent only after the adapter, the list listener and the item click
		// listener are all in place.
		loadPage(page);

	}
	
	/**
	 * Sends user_id, defaulting to AppConstants.DEFAULT_USER_ID, and the page as a string. Unlike
	 * the answers screen, no sort type is sent.
	 */
	private void loadPage(final int page) {
		com.a.a.c.f params = new RequestBuilder(context).build();
		params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		params.b("page", page+"");
		
    	httpClient.send(com.a.a.c.b.d.POST,ApiUrls.USER_ATTENTION_URL, params, new UserAttentionCallback(this, page));
    }

	@Override
	public void onRefresh() {
		// Refresh always starts again at page 1, whereas load-more counts upward from the current
		// page, for example from 1 to 2.
		page = 1;
		loadPage(page);
	}

	@Override
	public final void onLoadMore() {
		page ++;
		loadPage(page);
	}

	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "我的关注", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "我的关注", "YOUR_STAT_APP_KEY");
	}
}
