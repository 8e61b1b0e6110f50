/*
 * Reads error_code from the answer to a password change and shows the matching message. Only "0"
 * pops the page, so after "202" or any other code the fields stay filled and can be submitted
 * again.
 */
package com.brivolio.android.kuaiwensdk.fragment.my;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonObject;

/** "0" changed, "202" the old password is wrong; the page closes once changed. */
final class PasswordChangeCallback extends com.a.a.Callback {
	private final KW_UserChangePasswordFragemnt fragment;

	PasswordChangeCallback(KW_UserChangePasswordFragemnt fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		String code = JsonUtils.fromJson(json, JsonObject.class).get("error_code").getAsString();
		if ("0".equals(code)) {
			fragment.showMessage("修改成功");
			fragment.fragmentManager.popBackStack();
		} else {
			fragment.showMessage("202".equals(code) ? "原密码错误" : "修改失败");
		}
	}
}
