/*
 * A Runnable that loads one ImageSource on the thread running it and posts the bitmap to a
 * callback on the main thread. The caller sets the callback before the task runs. cancel can be
 * called at any time and is checked both before loading and just before delivery. A cancelled task
 * never reaches the callback.
 */
package com.brivolio.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;

/**
 * @ClassName: ImageLoadTask
 * @Description:在线程池里取图片，结果回到主线程；取消后不再回调。
 */
public class ImageLoadTask implements Runnable
{

	/**
	 * One shared handler on the main looper sends every task's result to the UI thread.
	 */
	private static final Handler MAIN = new Handler(Looper.getMainLooper());

	private Context context;
	private ImageSource source;
	private ImageLoadCallback callback;
	/**
	 * Written by cancel on the caller's thread and read on the worker and main threads, so it is
	 * volatile for visibility.
	 */
	private volatile boolean cancelled;

	public ImageLoadTask(Context context, ImageSource source)
	{
		this.context = context;
		this.source = source;
	}

	public void setCallback(ImageLoadCallback callback)
	{
		this.callback = callback;
	}

	public void cancel()
	{
		cancelled = true;
	}

	@Override
	public void run()
	{
		// Skips the load if the task was cancelled before it started, but still posts, and the
		// post below then drops the result.
		final Bitmap bitmap = cancelled ? null : source.load(context);
		MAIN.post(new Runnable()
		{
			@Override
			public void run()
			{
				// Checked again on the main thread, so a cancel that happens while loading or
				// while the post waits still blocks the callback.
				if (!cancelled && callback != null)
				{
					callback.onImageLoaded(bitmap);
				}
			}
		});
	}

}
