/*
 * Extends ImageView with asynchronous loading from an ImageSource. All instances submit work to
 * one shared pool of four threads. Each view tracks at most one ImageLoadTask, cancelling the
 * previous one before starting another, and wraps the caller's callback together with the view and
 * the failure resource. The setImage helpers are shortcuts that call loadImage.
 */
package com.brivolio.imageview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: BrivoLioSmartImageView
 * @Description:ImageView扩展。
 */
public class BrivoLioSmartImageView extends ImageView
{

	/**
	 * Created once for the class, so all views together run at most four loads at a time.
	 */
	private static ExecutorService executor;
	private ImageLoadTask loadTask;

	static
	{
		executor = Executors.newFixedThreadPool(4);
	}

	public BrivoLioSmartImageView(Context context)
	{
		super(context);
	}

	public BrivoLioSmartImageView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	public BrivoLioSmartImageView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
	}

	public void loadImage(ImageSource source, Integer failResourceId, Integer loadingResourceId, ImageLoadCallback callback)
	{
		if (loadingResourceId != null)
		{
			// The placeholder appears at once, before the new task is queued.
			setImageResource(loadingResourceId);
		}
		if (this.loadTask != null)
		{
			// Cancelling the older task keeps the view tied only to its latest request.
			this.loadTask.cancel();
			this.loadTask = null;
		}
		this.loadTask = new ImageLoadTask(this.getContext(), source);
		this.loadTask.setCallback(new ViewImageCallback(this, failResourceId, callback));
		executor.execute(this.loadTask);
	}

	public void setImage(ImageSource source)
	{
		// Null resource ids and a null callback mean no placeholder is shown and no caller is
		// notified.
		this.loadImage(source, null, null, null);
	}

	public void setImageContact(long contactId)
	{
		this.setImage(new ContactImageSource(contactId));
	}

	public void setImageUrl(String url)
	{
		this.setImage(new UrlImageSource(url));
	}

	public void setImageUrl(String url, Integer failResourceId)
	{
		this.loadImage(new UrlImageSource(url), failResourceId, null, null);
	}

}
