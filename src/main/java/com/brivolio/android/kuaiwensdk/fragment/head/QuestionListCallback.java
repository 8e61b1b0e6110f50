package com.brivolio.android.kuaiwensdk.fragment.head;

import android.text.TextUtils;

import com.brivolio.android.kuaiwensdk.bean.common.KW_QuestionList;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;

/** A page of all questions: page 1 replaces the list, later pages add to it. */
final class QuestionListCallback extends com.a.a.Callback {
	private final KW_HeadAllFragment fragment;

	QuestionListCallback(KW_HeadAllFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		KW_QuestionList list = JsonUtils.fromJson(json, KW_QuestionList.class);
		fragment.refreshLayout.setRefreshing(false);
		fragment.listView.stopLoadMore();
		if (TextUtils.equals("0", list.error_code)) {
			if (fragment.page == 1) {
				fragment.questions.clear();
			}
			fragment.questions.addAll(list.result);
			fragment.adapter.notifyDataSetChanged();
		}
	}
}
