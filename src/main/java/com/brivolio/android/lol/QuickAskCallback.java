package com.brivolio.android.lol;

import com.loopj.android.http.AsyncHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 快问推广：{"result":{"title":…,"img":…}} 填入标题和图片
 */
class QuickAskCallback extends AsyncHttpResponseHandler {
	private final JumpPageActivity activity;

	QuickAskCallback(JumpPageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSuccess(String response) {
		try {
			JSONObject result = new JSONObject(response).getJSONObject("result");
			activity.titleView.setText(result.getString("title"));
			activity.openImage.setImageUrl(result.getString("img"));
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
