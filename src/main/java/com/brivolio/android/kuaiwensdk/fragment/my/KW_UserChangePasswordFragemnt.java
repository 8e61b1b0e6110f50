/*
 * Changes the account password through ApiUrls.CHANGE_PASSWORD_URL. setupViews reads the
 * "thirdtype" preference. For any value other than "0" it hides the form and shows the not_change
 * text; otherwise it shows the form and a "完成" button. submitPassword checks the three fields in
 * order, and when they pass it posts hashed passwords plus a verification code, with
 * PasswordChangeCallback handling the result. markChanged sets the base class's changed flag for
 * other classes in this package.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.mtjstatsdk.StatSDKService;
import com.brivolio.android.kuaiwensdk.ApiUrls;
import com.brivolio.android.kuaiwensdk.AppConstants;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.net.RequestBuilder;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.android.kuaiwensdk.utils.SignUtils;

public class KW_UserChangePasswordFragemnt extends KW_BaseFragment{
	
	private View rootView;
	private LinearLayout changeLayout;
	private TextView notChangeText;
	private EditText oldPwdInput;
	private EditText newPwdInput;
	private EditText confirmPwdInput;

	@Override
	protected final View createView(LayoutInflater layoutInflater, ViewGroup container) {
		rootView = View.inflate(context, ResUtils.getLayoutId(context, "kw_user_change_password"), null);
		changeLayout = (LinearLayout) rootView.findViewById(ResUtils.getId(context, "ll_my_change"));
		notChangeText = (TextView) rootView.findViewById(ResUtils.getId(context, "not_change"));
		oldPwdInput = (EditText) rootView.findViewById(ResUtils.getId(context, "et_pwd"));
		newPwdInput = (EditText) rootView.findViewById(ResUtils.getId(context, "et_new_pwd1"));
		confirmPwdInput = (EditText) rootView.findViewById(ResUtils.getId(context, "et_new_pwd2"));
		return rootView;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("修改密码");
		// When no value is stored the default "0" applies, so the form branch is taken.
		String thirdtype = PrefUtil.getString(context, "thirdtype", "0");
		// 第三方登录的账号不能修改密码
		if (!thirdtype.equals("0")) {
			changeLayout.setVisibility(View.GONE);
			notChangeText.setVisibility(View.VISIBLE);
		} else {
			changeLayout.setVisibility(View.VISIBLE);
			notChangeText.setVisibility(View.GONE);
			rightButton.setText("完成");
			rightButton.setVisibility(View.VISIBLE);
		}
		// The click listener is attached in both branches, but the button is made visible only in
		// the form branch.
		rightButton.setOnClickListener(new PasswordSubmitClickListener(this));
		oldPwdInput.addTextChangedListener(new PasswordTextWatcher(this));
	}
	
	/**
	 * Reads all three fields at call time and trims them, so a password typed with surrounding
	 * spaces is compared and hashed without those spaces.
	 */
	public final void submitPassword() {
		String oldPwd = oldPwdInput.getText().toString().trim();
		String newPwd1 = newPwdInput.getText().toString().trim();
		String newPwd2 = confirmPwdInput.getText().toString().trim();
		
		// The checks run in order and only the first failing message is shown: an empty field,
		// then a mismatch, then a length outside 6 to 20. For example, "abc" typed in both new
		// fields passes the first two checks and fails the length check.
		if (oldPwd.equals("") || newPwd1.equals("") || newPwd2.equals("")) {
			showMessage("请签写完全部信息");
		} else if (!newPwd1.equals(newPwd2)) {
			showMessage("请输入相同密码");
		} else if (newPwdInput.length() < 6 || newPwdInput.length() > 20) {
			showMessage("用户密码为6-20位");
		} else {
			// 校验码: 密钥 + 用户 id + 应用标识
			String xcode = SignUtils.hash("YOUR_SIGN_SECRET" + PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID) + "YOUR_APP_ID");
			com.a.a.c.f params = new RequestBuilder(context).build();
			params.b("user_id", PrefUtil.getString(context, "user_id", AppConstants.DEFAULT_USER_ID));
			// Each of the three passwords is passed through SignUtils.hash on its own, so the
			// request carries their hashed forms rather than the typed text.
			params.b("old_password", SignUtils.hash(oldPwd));
			params.b("password", SignUtils.hash(newPwd1));
			params.b("re_password", SignUtils.hash(newPwd2));
			params.b("xcode", xcode);
			httpClient.send(com.a.a.c.b.d.POST, ApiUrls.CHANGE_PASSWORD_URL, params, new PasswordChangeCallback(this));
		}
	}

	void markChanged() {
		changed = true;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		StatSDKService.onPageStart(getActivity(), "设置-修改密码", "YOUR_STAT_APP_KEY");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatSDKService.onPageEnd(getActivity(), "设置-修改密码", "YOUR_STAT_APP_KEY");
	}
}
