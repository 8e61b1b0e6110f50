/*
<<<<<<< HEAD
 * Stand-in for the sign-in service behind the SDK's sign-in screen (not rebuilt): plain, it
 * accepts any name with a password and gives an own account ("0") whose id is the name when the
 * name is a number, else a number made from the name.
 */
package com.brivolio.signin;

public final class SignInService {

    public static final class Account {
        public final String userId;
        public final String nickname;
        public final String thirdtype = "0";

        Account(String userId, String nickname) {
            this.userId = userId;
            this.nickname = nickname;
        }
    }

    private SignInService() {
    }

    /** Null when the name or the password is empty. */
    public static Account signIn(String name, String password) {
        if (name == null || name.isEmpty() || password == null || password.isEmpty()) {
            return null;
        }
        String id = name.matches("\\d+") ? name : String.valueOf(10000 + (name.hashCode() & 0xffff));
        return new Account(id, name);
    }
=======
 * Stand-in for the QQ / Weibo sign-in service that LoginActivity signs in through (see README).
 * The sign-in service is not rebuilt: this plain stand-in gives each channel one local account,
 * kept on the device, with a new uid the first time and the same one afterwards.
 */
package com.brivolio.signin;

import android.content.Context;
import android.content.SharedPreferences;

public final class SignInService {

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

	private SignInService() {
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
>>>>>>> i7
}
