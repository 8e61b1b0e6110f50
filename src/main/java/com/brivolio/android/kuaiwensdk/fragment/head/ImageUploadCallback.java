package com.brivolio.android.kuaiwensdk.fragment.head;

import android.text.Editable;
import android.view.View;

import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonObject;

import java.io.File;

/** An uploaded picture goes into the answer as an img tag with its address; a failure says so. */
final class ImageUploadCallback extends com.a.a.Callback {
	private final KW_HeadAddAnswerFragment fragment;
	private final File file;

	ImageUploadCallback(KW_HeadAddAnswerFragment fragment, File file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			onFailure(json);
			return;
		}
		fragment.addPicView.setVisibility(View.VISIBLE);
		fragment.loadingBar.setVisibility(View.GONE);
		String url = answer.get("result").getAsString();
		fragment.imageFiles.put(url, file);
		Editable text = fragment.answerEdit.getText();
		text.insert(Math.min(fragment.selectedIndex, text.length()), "<img src=\"" + url + "\"/>");
	}

	@Override
	public void onFailure(String error) {
		fragment.addPicView.setVisibility(View.VISIBLE);
		fragment.loadingBar.setVisibility(View.GONE);
		ToastUtil.show(fragment.context, "图片上传失败");
	}
}
