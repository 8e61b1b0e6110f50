/*
 * Handles the reply for one page of home questions. When the server's error_code is "0", the raw
 * JSON is stored in the activity's dataCache under a key made from the page and the user. Every
 * reply, good or not, is then passed to parseQuestionList.
 */
package com.brivolio.android.kuaiwensdk;

import com.brivolio.android.kuaiwensdk.bean.common.KW_QuestionList;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;

/** A page of the home questions: kept per page and user for offline use when good, then shown. */
final class HeadListCallback extends com.a.a.Callback {
	private final KW_MainActivity activity;

	HeadListCallback(KW_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		if ("0".equals(JsonUtils.fromJson(json, KW_QuestionList.class).error_code)) {
			// The key is read when the reply arrives, using the activity's page field at that
			// moment. For example, page 2 with no stored user id gives "head_data_2_-2".
			activity.dataCache.put("head_data_" + activity.page + "_"
					+ PrefUtil.getString(activity.context, "user_id", AppConstants.DEFAULT_USER_ID), json);
		}
		// This runs even when error_code is not "0", so parseQuestionList must cope with error
		// replies.
		activity.parseQuestionList(json);
	}

	@Override
	public void onFailure(String error) {
		ToastUtil.show(activity.context, "网络连接失败");
	}
}
