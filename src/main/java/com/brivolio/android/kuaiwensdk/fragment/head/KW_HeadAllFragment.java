/*
 * Shows a paged list of questions with pull-to-refresh. setupViews builds a QuestionAdapter over
 * the fragment's questions list and requests the first page. onRefresh sets the page back to 1 and
 * onLoadMore moves it forward, and both call loadQuestions. loadQuestions posts the user id and
 * page number to QUESTION_LIST and hands the response to QuestionListCallback together with this
 * fragment.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.head.QuestionAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.RefreshStyleUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

public class KW_HeadAllFragment extends KW_BaseFragment	implements SwipeRefreshLayout.OnRefreshListener, XListViewListener {
	SwipeRefreshLayout refreshLayout;
	XListView listView;

	QuestionAdapter adapter;
	/**
	 * This is the 1-based page number sent with each request. onRefresh resets it and onLoadMore
	 * advances it.
	 */
	int page = 1;
	/**
	 * The adapter is built over this same list instance.
	 */
	ArrayList<KW_Question> questions = new ArrayList<KW_Question>();

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {

		View view = inflater.inflate(ResUtils.getLayoutId(context,
				"kw_head_all_question_fragment"), container, false);

		isViewCreated = true;

		listView = (XListView) view.findViewById(ResUtils.getId(context,
				"kw_head_all_question_fragment_lv"));

		// Pull-to-load starts out disabled, and this fragment is registered as the list's
		// load-more listener.
		listView.setPullLoadEnable(false);
		listView.init();
		listView.setXListViewListener(this);

		refreshLayout = (SwipeRefreshLayout) view.findViewById(ResUtils
				.getId(context, "swipe_container"));
		refreshLayout.setOnRefreshListener(this);

		RefreshStyleUtil.setStyle(refreshLayout);

		return view;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("全部回答");
		rightButton.setVisibility(View.VISIBLE);

		adapter = new QuestionAdapter(context, 
				questions, ResUtils.getLayoutId(context, "kw_head_lv_item"));
		listView.setAdapter(adapter);

		loadQuestions();
	}

	private void loadQuestions() {
		RequestBuilder builder = new RequestBuilder(context);
		com.a.a.c.f params = builder.build();

		params.b("user_id",
				PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		// The page is sent as a decimal string, for example "2" after one load-more from the
		// start.
		params.b("page", page + "");

		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.QUESTION_LIST, params,
				new QuestionListCallback(this));
	}

	@Override
	public final void onLoadMore() {
		// The page is advanced before the request, so from page 1 this asks for page 2. Nothing
		// here moves it back if that request fails.
		page++;
		loadQuestions();
	}

	@Override
	public void onRefresh() {
		// A refresh always asks for the first page again, whatever page was reached before.
		page = 1;
		loadQuestions();
	}

    @Override
    public void onPause() {
        super.onPause();
        StatSDKService.onPageEnd(getActivity(), "首页-全部回答", "YOUR_MTJ_APP_KEY");
    }

    @Override
    public void onResume() {
        super.onResume();
        StatSDKService.onPageStart(getActivity(), "首页-全部回答", "YOUR_MTJ_APP_KEY");
    }
}
