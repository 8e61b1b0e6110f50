/*
 * Searches questions by keyword, with paging. The list starts with load-more off and this fragment
 * as its XListViewListener. A button tap or pull-down sets page to 1, and load-more raises it;
 * each then calls search, which sends the request to ApiUrls.SEARCH. The reply goes to the
 * inherited showQuestions along with the page, a page size of 20, the questions list, the adapter
 * and the list view.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.adapter.head.QuestionAdapter;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListViewListener;

import java.util.ArrayList;

/**
 * Finds questions by a keyword, 20 a page.
 */
public class KW_HeadSearchFragment extends KW_BaseFragment implements XListViewListener {
	EditText keywordEdit;
	View searchButton;
	XListView listView;
	QuestionAdapter adapter;
	ArrayList<KW_Question> questions = new ArrayList<KW_Question>();
	/**
	 * A 1-based page number. The callback reads this field when the reply arrives, so it must
	 * still hold the page that was asked for.
	 */
	int page = 1;

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_head_search"), container, false);
		keywordEdit = (EditText) view.findViewById(ResUtils.getId(context, "kw_search_et"));
		searchButton = view.findViewById(ResUtils.getId(context, "kw_search_bt"));
		listView = (XListView) view.findViewById(ResUtils.getId(context, "kw_search_lv"));
		listView.init();
		// Off at the start, since nothing has been searched yet.
		listView.setPullLoadEnable(false);
		listView.setXListViewListener(this);
		return view;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("搜索");
		emptyText.setText("没有找到相关问题");
		adapter = new QuestionAdapter(context, questions, ResUtils.getLayoutId(context, "kw_head_lv_item"));
		listView.setAdapter(adapter);
		searchButton.setOnClickListener(this);
	}

	private void search() {
		String keyword = keywordEdit.getText().toString().trim();
		// Checked after trim, so a blank keyword shows a prompt and sends nothing.
		if (TextUtils.isEmpty(keyword)) {
			showMessage("请输入关键词");
			return;
		}
		com.a.a.c.f params = new RequestBuilder(context).build();
		params.b("keyword", keyword);
		params.b("page", page + "");
		params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.SEARCH, params, new com.a.a.Callback() {
			@Override
			public void onSuccess(String json) {
				// Reads the page field at reply time. For example, page 2 tells showQuestions that
				// this reply follows the first page.
				showQuestions(json, page, 20, questions, adapter, listView);
			}
		});
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == searchButton) {
			// A new search starts over at page 1, even if the keyword has not changed.
			page = 1;
			search();
		}
	}

	@Override
	public void onRefresh() {
		page = 1;
		search();
	}

	@Override
	public void onLoadMore() {
		page++;
		search();
	}
}
