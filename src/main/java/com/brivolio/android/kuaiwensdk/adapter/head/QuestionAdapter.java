/*
 * Fills list rows with a question's title, and under it the asker's nickname and its answer count.
 */
package com.brivolio.android.kuaiwensdk.adapter.head;

import android.content.Context;

import com.brivolio.android.kuaiwensdk.adapter.RowAdapter;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;

import java.util.List;

/**
 * Question rows: the question, and who asked it with its number of answers.
 */
public class QuestionAdapter extends RowAdapter<KW_Question> {
	public QuestionAdapter(Context context, List<KW_Question> questions, int layoutId) {
		super(context, questions, layoutId);
	}

	@Override
	protected String title(KW_Question question) {
		return question.title;
	}

	@Override
	protected String info(KW_Question question) {
		// For example, answer_num "5" gives "nickname · 5个回答".
		return question.nickname + " · " + question.answer_num + "个回答";
	}
}
