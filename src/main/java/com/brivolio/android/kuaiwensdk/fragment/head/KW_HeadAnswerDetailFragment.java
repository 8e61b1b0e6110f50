/*
 * Shows one answer on top of KW_CommonShareUpViewFragment. initData reads answer_id into targetId
 * and calls loadData2, which sends the detail request to ApiUrls.ANSWER_DETAIL with an
 * AnswerDetailCallback; refreshUi then fills the text views from detail. onClick builds an
 * answer_id bundle and either opens the comment list or editor with request code 1, or shows the
 * share or report panel.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.google.gson.JsonObject;

/**
 * One answer (argument "answer_id"), shown under the tag ANSWER_FRAGMENT_TAG + "_" + id: its text,
 * writer and counts, its comments, the share and report panel, and editing for its writer.
 */
public class KW_HeadAnswerDetailFragment extends KW_CommonShareUpViewFragment {
	private TextView answerText;
	private TextView infoText;
	private TextView commentButton;
	private TextView shareButton;
	private TextView reportButton;
	private TextView editButton;
	/**
	 * Read by refreshUi and by the edit branch of onClick. It is null until assigned, so refreshUi
	 * must not run before it is set.
	 */
	JsonObject detail;

	@Override
	public View createContentView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_answer_detail"), container, false);
		answerText = (TextView) view.findViewById(ResUtils.getId(context, "kw_answer_text"));
		infoText = (TextView) view.findViewById(ResUtils.getId(context, "kw_answer_info"));
		commentButton = (TextView) view.findViewById(ResUtils.getId(context, "kw_answer_comment"));
		shareButton = (TextView) view.findViewById(ResUtils.getId(context, "kw_answer_share"));
		reportButton = (TextView) view.findViewById(ResUtils.getId(context, "kw_answer_report"));
		editButton = (TextView) view.findViewById(ResUtils.getId(context, "kw_answer_edit"));
		// All four buttons go to this fragment's onClick, which tells them apart by identity.
		commentButton.setOnClickListener(this);
		shareButton.setOnClickListener(this);
		reportButton.setOnClickListener(this);
		editButton.setOnClickListener(this);
		return view;
	}

	@Override
	public void initData() {
		titleText.setText("回答详情");
		// targetId is shared with the base panel code: ShareOptionListener and
		// ReportReasonListener read it as well.
		targetId = getArguments().getString("answer_id");
		loadData2();
	}

	/** Loads the answer again, as when its comments close. */
	public final void loadData2() {
		com.a.a.c.f params = new RequestBuilder(appContext).build();
		params.b("answer_id", targetId);
		params.b("user_id", PrefUtil.getString(appContext, "user_id", AppConstants.DEFAULT_USER_ID));
		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.ANSWER_DETAIL, params, new AnswerDetailCallback(this));
	}

	@Override
	public void refreshUi() {
		answerText.setText(detail.get("answer").getAsString());
		infoText.setText(detail.get("nickname").getAsString() + " · " + detail.get("admire_count").getAsString() + "赞");
		commentButton.setText("评论(" + detail.get("comment_count").getAsString() + ")");
		// The edit button shows only when the answer's user_id equals the stored user_id; every
		// other viewer never sees it.
		boolean mine = TextUtils.equals(detail.get("user_id").getAsString(),
				PrefUtil.getString(appContext, "user_id", AppConstants.DEFAULT_USER_ID));
		editButton.setVisibility(mine ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// The base handler runs first. Taps on its own views then fall through the checks below
		// without matching any of them.
		super.onClick(v);
		Bundle args = new Bundle();
		args.putString("answer_id", targetId);
		if (v == commentButton) {
			KW_CommentListFragment comments = new KW_CommentListFragment();
			comments.setArguments(args);
			// The comment list and the editor both start with request code 1.
			activity.startFragmentForResult(comments, 1);
		} else if (v == shareButton) {
			showShare();
		} else if (v == reportButton) {
			showReport(this);
		} else if (v == editButton && detail != null) {
			// Reached only once detail is set. A tap before then does nothing, since the editor
			// would have no answer text to start from.
			args.putString("answer", detail.get("answer").getAsString());
			KW_HeadAddAnswerFragment edit = new KW_HeadAddAnswerFragment();
			edit.setArguments(args);
			activity.startFragmentForResult(edit, 1);
		}
	}
}
