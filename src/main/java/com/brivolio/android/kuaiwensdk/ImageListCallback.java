/*
 * Handles the image strip reply. It caches the raw JSON per user when error_code is "0", and
 * always hands the reply to parseImageList.
 */
package com.brivolio.android.kuaiwensdk;

import com.brivolio.android.kuaiwensdk.bean.common.KW_ImageInfoList;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.PrefUtil;

/** The image strip's answer: kept for offline use when good, then shown. */
final class ImageListCallback extends com.a.a.Callback {
	private final KW_MainActivity activity;

	ImageListCallback(KW_MainActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String json) {
		if ("0".equals(JsonUtils.fromJson(json, KW_ImageInfoList.class).error_code)) {
			// There is one entry per user and no page number. A user with no stored id shares the
			// key "image_data_-2".
			activity.dataCache.put("image_data_" + PrefUtil.getString(activity.context, "user_id", AppConstants.DEFAULT_USER_ID), json);
		}
		activity.parseImageList(json);
	}
}
