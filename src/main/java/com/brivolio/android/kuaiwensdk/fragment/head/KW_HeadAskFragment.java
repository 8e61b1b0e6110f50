/*
 * Lets the user post a question. The submit view calls submit, which trims the text, refuses an
 * empty one, shows the loading view and sends the request to ApiUrls.ASK. Both the success and
 * failure paths end in submitted, which hides the loading view and picks a message by error_code.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.KW_MainActivity;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.google.gson.JsonObject;

/**
 * Posts the signed-in user's question; once it is taken, the page closes and the home list
 * reloads.
 */
public class KW_HeadAskFragment extends KW_BaseFragment {
	EditText questionEdit;
	View submitView;

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_head_ask"), container, false);
		questionEdit = (EditText) view.findViewById(ResUtils.getId(context, "kw_ask_et"));
		submitView = view.findViewById(ResUtils.getId(context, "kw_ask_submit"));
		return view;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("提问");
		submitView.setOnClickListener(this);
	}

	private void submit() {
		String question = questionEdit.getText().toString().trim();
		// Checked after trim, so input made only of whitespace counts as empty and nothing is
		// sent.
		if (TextUtils.isEmpty(question)) {
			showMessage("请输入问题内容");
			return;
		}
		showLoading();
		loadingText.setText("正在提交问题...");
		com.a.a.c.f params = new RequestBuilder(context).build();
		params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
		params.b("question", question);
		httpClient.send(com.a.a.c.b.d.POST, ApiUrls.ASK, params, new com.a.a.Callback() {
			@Override
			public void onSuccess(String json) {
				submitted(JsonUtils.fromJson(json, JsonObject.class).get("error_code").getAsString());
			}

			@Override
			public void onFailure(String error) {
				// A network failure passes null, which matches neither code and falls through to
				// the generic failure message.
				submitted(null);
			}
		});
	}

	final void submitted(String errorCode) {
		// Hidden first, so every outcome below clears the loading view.
		loadingView.setVisibility(View.GONE);
		if ("0".equals(errorCode)) {
			showMessage("提问成功");
			// Success pops this page and then calls onRefresh on the host activity, which must be
			// a KW_MainActivity for the cast to hold.
			fragmentManager.popBackStack();
			((KW_MainActivity) activity).onRefresh();
		} else if ("200".equals(errorCode)) {
			// Code 200 gets a sign-in prompt instead of the generic failure text.
			showMessage("请先登录");
		} else {
			showMessage("提问失败，请稍后再试");
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		if (v == submitView) {
			submit();
		}
	}
}
