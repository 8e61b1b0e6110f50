/*
 * Opens KW_HeadAddAnswerFragment for the tapped row. The row's KW_Question id becomes the qid
 * argument, and the page is added through the main activity with 1.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.brivolio.android.kuaiwensdk.KW_MainActivity;
import com.brivolio.android.kuaiwensdk.bean.common.KW_Question;
import com.brivolio.android.kuaiwensdk.fragment.head.KW_HeadAddAnswerFragment;

/** A tap on a followed question opens the question to answer it. */
final class UserAttentionItemClickListener implements AdapterView.OnItemClickListener {
	private final KW_UserAttentionFragment fragment;

	UserAttentionItemClickListener(KW_UserAttentionFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Taking the item from the parent, rather than indexing the fragment's list, keeps the
		// position right when the list has header or footer views.
		KW_Question question = (KW_Question) parent.getItemAtPosition(position);
		KW_HeadAddAnswerFragment answer = new KW_HeadAddAnswerFragment();
		Bundle args = new Bundle();
		args.putString("qid", question.id);
		// The arguments are set before the fragment is added, so the new page can read qid when it
		// is created.
		answer.setArguments(args);
		((KW_MainActivity) fragment.activity).addFragment(answer, 1);
	}
}
