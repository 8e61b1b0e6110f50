package com.brivolio.android.kuaiwensdk.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.adapter.head.QuestionAdapter;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.util.List;

/** Rows of the questions the user follows: the question and its number of answers. */
public class AttentionListAdapter extends QuestionAdapter {
	private final Context context;

	public AttentionListAdapter(Context context, List<KW_Question> questions, int layoutId) {
		super(context, questions, layoutId);
		this.context = context;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		KW_Question question = (KW_Question) getItem(position);
		((TextView) view.findViewById(ResUtils.getId(context, "kw_item_info"))).setText(question.answer_num + "个回答");
		return view;
	}
}
