/*
 * Signs in through the chosen social channel and saves the account to the user_info preferences
 * before closing.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.brivolio.signin.SocialSignInService;

/**
 * 登录：用QQ或微博账号登录，把账号写入 user_info（login_uid、user_name、head_img_180）后返回
 */
public class LoginActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
	}

	/**
	 * Dispatches on the clicked view's id; any other id does nothing.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_back:
			finish();
			break;
		case R.id.qq_login:
			login("QQ");
			break;
		case R.id.sina_login:
			login("微博");
			break;
		}
	}

	private void login(String channel) {
		SocialSignInService.Account account = SocialSignInService.signIn(this, channel);
		// commit writes synchronously, so the account is saved before finish returns to the
		// caller.
		getSharedPreferences("user_info", MODE_PRIVATE).edit().putInt("login_uid", account.uid)
				.putString("user_name", account.name).putString("head_img_180", account.avatar).commit();
		Toast.makeText(this, getString(R.string.login_success), Toast.LENGTH_SHORT).show();
		finish();
	}
}
