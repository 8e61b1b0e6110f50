/*
 * Question rows for followed questions. They keep the title from QuestionAdapter but show only the
 * answer count below it.
 */
package com.brivolio.android.kuaiwensdk.adapter.user;

import android.content.Context;

import com.brivolio.android.kuaiwensdk.adapter.head.QuestionAdapter;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;

import java.util.List;

/** Rows of the questions the user follows: the question and its number of answers. */
public class AttentionListAdapter extends QuestionAdapter {
	public AttentionListAdapter(Context context, List<KW_Question> questions, int layoutId) {
		super(context, questions, layoutId);
	}

	@Override
	protected String info(KW_Question question) {
		// For example, "3" gives "3个回答".
		return question.answer_num + "个回答";
	}
}
