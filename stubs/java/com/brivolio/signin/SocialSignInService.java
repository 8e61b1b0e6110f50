/*
 * Stand-in for the QQ / Weibo sign-in service that LoginActivity signs in through (see README).
 * The sign-in service is not rebuilt: this plain stand-in gives each channel one local account,
 * kept on the device, with a new uid the first time and the same one afterwards.
 */
package com.brivolio.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class SocialSignInService {

	/** An account the service hands back: uid, nickname and avatar URL ("" when none is set). */
	public static final class Account {
		public final int uid;
		public final String name;
		public final String avatar;

		Account(int uid, String name, String avatar) {
			this.uid = uid;
			this.name = name;
			this.avatar = avatar;
		}
	}

	private SocialSignInService() {
	}

	public static Account signIn(Context context, String channel) {
		SharedPreferences sp = context.getSharedPreferences("sign_in_service", Context.MODE_PRIVATE);
		int uid = sp.getInt("uid_" + channel, -1);
		if (uid == -1) {
			uid = sp.getInt("next_uid", 10001);
			sp.edit().putInt("uid_" + channel, uid).putInt("next_uid", uid + 1).commit();
		}
		return new Account(uid, channel + "用户" + uid, "");
	}
}
