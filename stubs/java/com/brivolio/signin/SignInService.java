/*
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
}
