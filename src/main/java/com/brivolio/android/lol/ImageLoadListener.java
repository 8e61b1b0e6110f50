/*
 * Callback for one full-size image load: it always hides the page's progress bar, and shows a
 * failure toast when the bitmap is null.
 */
package com.brivolio.android.lol;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.brivolio.imageview.ImageLoadCallback;
import com.brivolio.utils.ToastUtil;

/**
 * 大图加载完成：收起进度条，失败时提示
 */
class ImageLoadListener implements ImageLoadCallback {
	private final ImageDetailActivity activity;
	private final ProgressBar progressBar;

	ImageLoadListener(ImageDetailActivity activity, ProgressBar progressBar) {
		this.activity = activity;
		this.progressBar = progressBar;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap) {
		progressBar.setVisibility(View.GONE);
		// A null bitmap is how a failed load is reported.
		if (bitmap == null) {
			ToastUtil.show(activity, activity.getString(R.string.image_fail), Toast.LENGTH_SHORT);
		}
	}
}
