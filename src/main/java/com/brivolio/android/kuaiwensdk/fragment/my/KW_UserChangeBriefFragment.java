/*
 * Lets the user edit the profile brief and send it to ApiUrls.CHANGE_USER_INFO_URL. createView
 * reads the stored brief from preferences. setupViews shows it cut to 25 characters and attaches
 * the submit, text-change and editor-action listeners, each given this fragment. submitBrief
 * checks the trimmed text and posts it with a verification code, and BriefChangeCallback handles
 * the response. markChanged lets other classes in this package set the base class's changed flag.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.SignUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;

public class KW_UserChangeBriefFragment extends KW_BaseFragment {

	EditText briefInput;
	private View rootView;
	private String brief;

	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		rootView = View.inflate(context, ResUtils.getLayoutId(context, "kw_user_change_brief"), null);
		briefInput = (EditText) rootView.findViewById(ResUtils.getId(context, "et_my_change_brief"));
		brief = PrefUtil.getString(context, "brief", "");
		return rootView;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("编辑简介");
		rightButton.setText("提交");
		rightButton.setVisibility(View.VISIBLE);
		rightButton.setOnClickListener(new BriefSubmitClickListener(this));
		// Only the displayed text is shortened: a stored 30-character brief appears as its first
		// 25 characters, and the preference value is left as it was read.
		if (brief.length() > 25) {
			brief = brief.substring(0, 25);
		}
		briefInput.setText(brief);
		
		briefInput.addTextChangedListener(new BriefTextWatcher(this));
		
		briefInput.setOnEditorActionListener(new BriefEditorActionListener(this));
	}
	
	/**
	 * Reads the field when called. Input made only of spaces trims to an empty string and produces
	 * just a toast, with no request sent.
	 */
	void submitBrief() {
		String brief = briefInput.getText().toString().trim();
		if (brief.equals("")) {
			ToastUtil.show(context, "简介不能空哦!");
		} else {
			// 校验码: 密钥 + 用户 id + 应用标识
			String xcode = SignUtils.hash("YOUR_SIGN_SECRET"
					+ PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID) + "YOUR_APP_ID");
			// The request carries user_id, the xcode computed above and the trimmed brief.
			com.a.a.c.f params = new RequestBuilder(context).build();
			params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
			params.b("xcode", xcode);
			params.b("brief", brief);
			httpClient.send(com.a.a.c.b.d.POST, ApiUrls.CHANGE_USER_INFO_URL, params, new BriefChangeCallback(this));
		}
	}

	/**
	 * Package-private, so the listeners created in setupViews, which hold this fragment, can reach
	 * it from within the package.
	 */
	void markChanged() {
		changed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "设置-编辑简介", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "设置-编辑简介", "YOUR_STAT_APP_KEY");
	}
}
