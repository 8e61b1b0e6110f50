package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.KW_ApiUrls;
import com.brivolio.android.kuaiwensdk.KW_AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.KW_PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.KW_ResUtils;
import com.brivolio.android.kuaiwensdk.utils.KW_SignUtils;
import com.brivolio.android.kuaiwensdk.utils.KW_ToastUtils;

public class KW_UserChangeNicknameFragment extends KW_BaseFragment {

	EditText nicknameInput;
	private View rootView;
	private String nickname;

	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		rootView = View.inflate(context, KW_ResUtils.getLayoutId(context, "kw_user_change_nickname"), null);
		nicknameInput = (EditText) rootView.findViewById(KW_ResUtils.getViewId(context, "et_my_change_nickname"));
		nickname = KW_PrefUtil.getString(context, "usernickname", "");
		return rootView;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("编辑昵称");
		rightButton.setText("提交");
		rightButton.setOnClickListener(new NicknameSubmitClickListener(this));
		if (nickname.length() > 12) {
			nickname = nickname.substring(0, 12);
		}
		nicknameInput.setText(nickname);
		
		nicknameInput.addTextChangedListener(new NicknameTextWatcher(this));
		
		nicknameInput.setOnEditorActionListener(new NicknameEditorActionListener(this));
	}
	
	void submitNickname() {
		String newNickname = nicknameInput.getText().toString().trim();
		if (newNickname.equals("")) {
			KW_ToastUtils.show(context, "不能空");
		} else {
			// 校验码: 密钥 + 用户 id + 应用标识
			String xcode = KW_SignUtils.hash("YOUR_SIGN_SECRET"
					+ KW_PrefUtil.getString(context, "user_id", KW_AppConstants.DEFAULT_USER_ID) + "YOUR_APP_ID");
			com.a.a.c.f params = new RequestBuilder(context).build();
			params.b("user_id", KW_PrefUtil.getString(context, "user_id", KW_AppConstants.DEFAULT_USER_ID));
			params.b("xcode", xcode);
			params.b("nickname", newNickname);
			http.send(com.a.a.c.b.d.POST, KW_ApiUrls.CHANGE_USER_INFO_URL, params, new NicknameChangeCallback(this));
		}
	}

	void markChanged() {
		changed = true;
	}

	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "设置-编辑昵称", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "设置-编辑昵称", "YOUR_STAT_APP_KEY");
	}
}
