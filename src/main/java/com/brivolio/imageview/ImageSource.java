/*
 * Where an image comes from; load runs off the main thread and returns null when nothing can be
 * obtained.
 */
package com.brivolio.imageview;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * @ClassName: ImageSource
 * @Description:图片来源，在后台线程取出图片，取不到时返回 null。
 */
public interface ImageSource
{

	Bitmap load(Context context);

}
