package com.brivolio.android.kuaiwensdk.adapter.head;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.util.List;

/**
 * Question rows: the question, and who asked it with its number of answers.
 */
public class QuestionAdapter extends BaseAdapter {
	private final Context context;
	private final List<KW_Question> questions;
	private final int layoutId;

	public QuestionAdapter(Context context, List<KW_Question> questions, int layoutId) {
		this.context = context;
		this.questions = questions;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		return questions.size();
	}

	@Override
	public Object getItem(int position) {
		return questions.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, layoutId, null);
		}
		KW_Question question = questions.get(position);
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_title"))).setText(question.title);
		((TextView) convertView.findViewById(ResUtils.getId(context, "kw_item_info")))
				.setText(question.nickname + " · " + question.answer_num + "个回答");
		return convertView;
	}
}
