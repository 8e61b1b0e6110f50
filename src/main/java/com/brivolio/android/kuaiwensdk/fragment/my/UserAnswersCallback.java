package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.View;
import android.widget.BaseAdapter;

import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.bean.common.KW_QuestionList;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;

import java.util.List;

/** A page of the user's answers: page 1 replaces the list, later pages add to it; a short page is the last. */
final class UserAnswersCallback extends com.a.a.Callback {
	private final KW_UserAnswersFragment fragment;
	private final int page;

	UserAnswersCallback(KW_UserAnswersFragment fragment, int page) {
		this.fragment = fragment;
		this.page = page;
	}

	@Override
	public void onSuccess(String json) {
		show(json, page, fragment, fragment.questions, fragment.adapter, fragment.answersList);
	}

	static void show(String json, int page, KW_BaseFragment fragment, List<KW_Question> questions, BaseAdapter adapter,
			XListView listView) {
		listView.stopLoadMore();
		KW_QuestionList list = JsonUtils.fromJson(json, KW_QuestionList.class);
		if (!"0".equals(list.error_code)) {
			return;
		}
		if (page == 1) {
			questions.clear();
		}
		questions.addAll(list.result);
		adapter.notifyDataSetChanged();
		listView.setPullLoadEnable(list.result.size() >= 10);
		fragment.emptyView.setVisibility(questions.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
