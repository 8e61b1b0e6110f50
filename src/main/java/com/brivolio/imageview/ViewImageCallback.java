/*
 * Connects a load result to an ImageView and then passes the same bitmap on to the caller's
 * callback, if there is one. A bitmap replaces the view's image. On null, the fail resource is
 * shown if one was given; otherwise the view keeps what it had.
 */
package com.brivolio.imageview;

import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * @ClassName: ViewImageCallback
 * @Description:把加载结果放进 ImageView，失败时显示失败图，再转给调用者的回调。
 */
public class ViewImageCallback implements ImageLoadCallback
{

	private ImageView view;
	/**
	 * An Integer, so null can mean "no fail image" rather than a resource id.
	 */
	private Integer failResourceId;
	private ImageLoadCallback callback;

	public ViewImageCallback(ImageView view, Integer failResourceId, ImageLoadCallback callback)
	{
		this.view = view;
		this.failResourceId = failResourceId;
		this.callback = callback;
	}

	@Override
	public void onImageLoaded(Bitmap bitmap)
	{
		if (bitmap != null)
		{
			view.setImageBitmap(bitmap);
		}
		else if (failResourceId != null)
		{
			view.setImageResource(failResourceId);
		}
		if (callback != null)
		{
			// The caller's callback gets the original bitmap, null included, so it can still react
			// to a failure.
			callback.onImageLoaded(bitmap);
		}
	}

}
