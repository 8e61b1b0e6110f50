/*
 * Reads the name and password fields from the kw_user_login layout and passes them to
 * SignInService.signIn when the login button is tapped. A non-null account is written into the SDK
 * prefs that other pages read; KW_UserFragment, for one, reads usernickname. The page then pops
 * and the main activity's onRefresh runs.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.brivolio.android.kuaiwensdk.KW_MainActivity;
import com.brivolio.android.kuaiwensdk.base.KW_BaseFragment;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ResUtils;
import com.brivolio.signin.SignInService;

/**
 * Sign-in: the sign-in service gives the account, which is kept in the SDK's prefs; the page then
 * closes and the home list reloads for the user.
 */
public class KW_UserLoginFragment extends KW_BaseFragment {
	EditText nameEdit;
	EditText passwordEdit;
	View loginButton;

	@Override
	protected final View createView(LayoutInflater inflater, ViewGroup container) {
		View view = inflater.inflate(ResUtils.getLayoutId(context, "kw_user_login"), container, false);
		nameEdit = (EditText) view.findViewById(ResUtils.getId(context, "kw_login_name"));
		passwordEdit = (EditText) view.findViewById(ResUtils.getId(context, "kw_login_pwd"));
		loginButton = view.findViewById(ResUtils.getId(context, "kw_login_bt"));
		return view;
	}

	@Override
	protected final void setupViews() {
		titleText.setText("登录");
		loginButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		// setupViews wires only loginButton to this fragment, so any other click reaches just the
		// base handler.
		if (v != loginButton) {
			return;
		}
		// The name is trimmed but the password is passed exactly as typed, so spaces around it
		// count; a null account shows the please-enter message.
		SignInService.Account account = SignInService.signIn(nameEdit.getText().toString().trim(),
				passwordEdit.getText().toString());
		if (account == null) {
			showMessage("请输入用户名和密码");
			return;
		}
		PrefUtil.putString(context, "user_id", account.userId);
		PrefUtil.putString(context, "usernickname", account.nickname);
		PrefUtil.putString(context, "thirdtype", account.thirdtype);
		PrefUtil.putBoolean(context, "noTalking", false);
		showMessage("登录成功");
		fragmentManager.popBackStack();
		((KW_MainActivity) activity).onRefresh();
	}
}
