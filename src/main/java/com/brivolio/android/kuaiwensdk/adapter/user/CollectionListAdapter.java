/*
 * Builds question rows for the user's own answers or collections. The type string picks both the
 * info line and whether the extra answer TextView is visible.
 */
package com.brivolio.android.kuaiwensdk.adapter.user;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.adapter.head.QuestionAdapter;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;

import java.util.List;

/**
 * Rows of the user's answers (type "1": the question, the answer and its likes) or collections
 * (type "0": the question, who asked it and its number of answers).
 */
public class CollectionListAdapter extends QuestionAdapter {
	/**
	 * Compared only with "1". Any other value, including null, gets the collections layout.
	 */
	private final String type;

	public CollectionListAdapter(Context context, List<KW_Question> questions, int layoutId, String type) {
		super(context, questions, layoutId);
		this.type = type;
	}

	@Override
	protected String info(KW_Question question) {
		// With type "1" and admire_count "4" this gives "4个赞". Otherwise it uses QuestionAdapter's
		// "nickname · N个回答".
		return "1".equals(type) ? question.admire_count + "个赞" : super.info(question);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		// The layout must also contain kw_item_answer, on top of RowAdapter's two ids.
		TextView answerText = (TextView) view.findViewById(ResUtils.getId(context, "kw_item_answer"));
		answerText.setVisibility("1".equals(type) ? View.VISIBLE : View.GONE);
		// The text is set even when the view is hidden, so a reused row never carries a stale
		// answer.
		answerText.setText(((KW_Question) getItem(position)).answer);
		return view;
	}
}
