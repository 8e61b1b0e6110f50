/*
 * Shows a full-width preview of an image whose URL arrives in the "imgurl" intent extra. onCreate
 * inflates the layout and hands the URL to the custom image view, whose callback scales the
 * returned bitmap to the screen width before displaying it. Both bitmap fields are dropped when
 * the view is clicked or the activity is destroyed.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.brivolio.imageview.BrivoLioSmartImageView;
import com.brivolio.imageview.ImageLoadCallback;
import com.brivolio.imageview.UrlImageSource;
import com.brivolio.utils.ScreenUtils;

/**
 * @ClassName:ZoomActivity
 * @Description:图片缩放预览界面。
 */
public class ZoomActivity extends Activity
{

	private Bitmap bitmap;
	private Bitmap bitmapNew;

	/**
	 * Its public (View) signature fits a layout onClick attribute; it releases both bitmap
	 * references and then closes the screen.
	 */
	public void click(View view)
	{
		// 清空Bitmap
		bitmap = null;
		bitmapNew = null;
		finish();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zoom);

		String url = this.getIntent().getStringExtra("imgurl");
		// A missing or empty extra leaves the layout visible with no image requested.
		if (TextUtils.isEmpty(url))
		{
			return;
		}

		final BrivoLioSmartImageView zoomImage = (BrivoLioSmartImageView) this.findViewById(R.id.zoom_img);
		// 在线程池里下载，回到主线程后缩放；取不到图片时布局照样显示，没有图片
		zoomImage.loadImage(new UrlImageSource(url), null, null, new ImageLoadCallback()
		{
			@Override
			public void onImageLoaded(Bitmap loaded)
			{
				// With no bitmap there is nothing to scale, so the callback returns and sets
				// nothing.
				if (loaded == null)
				{
					return;
				}
				bitmap = loaded;

				int width = bitmap.getWidth();
				int height = bitmap.getHeight();

				// 按屏幕宽度缩放图片
				float scale = (float) ScreenUtils.screenWidth / width;
				// Scales both axes by screen width over image width, keeping the aspect ratio: a 540x300
				// image on a 1080-wide screen gives scale = 2.0 and a 1080x600 bitmap.
				Matrix matrix = new Matrix();
				matrix.postScale(scale, scale);
				// Passing true applies filtering while the matrix resamples, which smooths the
				// enlarged pixels.
				bitmapNew = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
				zoomImage.setImageBitmap(bitmapNew);
			}
		});
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		this.bitmap = null;
		this.bitmapNew = null;
	}

}
