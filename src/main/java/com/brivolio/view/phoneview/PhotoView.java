/*
 * A large image view that can be zoomed with a pinch, built on BrivoLioSmartImageView. Every touch
 * goes only to a ScaleGestureDetector. Each scale step multiplies a kept Matrix around the
 * gesture's focus point and applies it. loadImage sets the description text and starts a URL
 * download through the inherited loader.
 */
package com.brivolio.view.phoneview;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

import com.brivolio.imageview.BrivoLioSmartImageView;
import com.brivolio.imageview.ImageLoadCallback;
import com.brivolio.imageview.UrlImageSource;

/**
 * 可双指缩放的大图
 */
public class PhotoView extends BrivoLioSmartImageView {
	/**
	 * Keeps the total transform across gestures. Two steps with factor 1.1 give a total scale of
	 * 1.21, and nothing resets it when a new image loads.
	 */
	private final Matrix matrix = new Matrix();
	private final ScaleGestureDetector detector;

	public PhotoView(Context context, AttributeSet attrs) {
		super(context, attrs);
		detector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				// The image matrix takes effect only in MATRIX scale type, so the first pinch
				// switches from the layout's scale type.
				setScaleType(ScaleType.MATRIX);
				matrix.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				setImageMatrix(matrix);
				return true;
			}
		});
	}

	/** 下载 url 的图片显示出来；kind 为图片的说明 */
	public void loadImage(String url, String kind, ImageLoadCallback callback) {
		setContentDescription(kind);
		// UrlImageSource turns a null or empty url into a failed load, which the callback receives
		// as null.
		loadImage(new UrlImageSource(url), null, null, callback);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// No other touch handling happens, so apart from the pinch the view reacts to no gestures.
		return detector.onTouchEvent(event);
	}
}
