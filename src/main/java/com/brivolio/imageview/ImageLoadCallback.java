/*
 * The single callback for an image load, called on the main thread, with null meaning failure.
 */
package com.brivolio.imageview;

import android.graphics.Bitmap;

/**
 * @ClassName: ImageLoadCallback
 * @Description:图片加载结束时在主线程回调，失败时 bitmap 为 null。
 */
public interface ImageLoadCallback
{

	void onImageLoaded(Bitmap bitmap);

}
