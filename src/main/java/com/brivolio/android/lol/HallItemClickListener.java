/*
 * Opens QuestionDetailActivity for a tapped hall row, passing the row's slot 0 as qid along with
 * the position.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

/**
 * 打开问题详情
 */
class HallItemClickListener implements AdapterView.OnItemClickListener {
	private final Context context;

	HallItemClickListener(Context context) {
		this.context = context;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Rows that aren't Object[] are ignored, so only data rows open details.
		if (item instanceof Object[]) {
			Intent intent = new Intent(context, QuestionDetailActivity.class);
			intent.putExtra("qid", "" + ((Object[]) item)[0]);
			intent.putExtra("pos", position);
			context.startActivity(intent);
		}
	}
}
