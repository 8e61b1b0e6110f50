/*
 * Receives the result of uploading one picture file for the add-answer page. In both outcomes it
 * brings back the add-picture view and hides the loading bar. On success it maps the returned URL
 * to the local file and inserts an img tag into the answer text.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.text.Editable;
import android.view.View;

import com.brivolio.android.kuaiwensdk.net.ResultCallback;
import com.brivolio.android.kuaiwensdk.utils.ToastUtil;
import com.google.gson.JsonElement;

import java.io.File;

/** An uploaded picture goes into the answer as an img tag with its address; a failure says so. */
final class ImageUploadCallback extends ResultCallback {
	private final KW_HeadAddAnswerFragment fragment;
	private final File file;

	ImageUploadCallback(KW_HeadAddAnswerFragment fragment, File file) {
		this.fragment = fragment;
		this.file = file;
	}

	@Override
	protected void onResult(JsonElement result) {
		fragment.addPicView.setVisibility(View.VISIBLE);
		fragment.loadingBar.setVisibility(View.GONE);
		String url = result.getAsString();
		fragment.imageFiles.put(url, file);
		Editable text = fragment.answerEdit.getText();
		// Math.min keeps the insert point inside the text. For example, with selectedIndex 12 and
		// 8 characters in the box, the tag goes at 8, the end.
		text.insert(Math.min(fragment.selectedIndex, text.length()), "<img src=\"" + url + "\"/>");
	}

	@Override
	public void onFailure(String error) {
		fragment.addPicView.setVisibility(View.VISIBLE);
		fragment.loadingBar.setVisibility(View.GONE);
		ToastUtil.show(fragment.context, "图片上传失败");
	}
}
