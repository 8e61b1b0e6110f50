/*
 * An ImageSource that downloads and decodes an image over HTTP. Every failure becomes null: an
 * empty address, a status other than 200, any exception, or data that does not decode. The
 * connection is always disconnected in finally.
 */
package com.brivolio.imageview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * @ClassName: UrlImageSource
 * @Description:从网址下载图片。
 */
public class UrlImageSource implements ImageSource
{

	private String url;

	public UrlImageSource(String url)
	{
		this.url = url;
	}

	@Override
	public Bitmap load(Context context)
	{
		if (url == null || url.length() == 0)
		{
			return null;
		}
		HttpURLConnection conn = null;
		try
		{
			conn = (HttpURLConnection) new URL(url).openConnection();
			// Waits at most 5000 ms to connect and 10000 ms for each read. A timeout throws, and
			// the catch turns it into null.
			conn.setConnectTimeout(5000);
			conn.setReadTimeout(10000);
			// Only 200 counts as success. Redirect targets that HttpURLConnection does not follow,
			// and 204 or 206, all give null.
			if (conn.getResponseCode() != 200)
			{
				return null;
			}
			InputStream in = conn.getInputStream();
			// decodeStream returns null for data that is not an image, which the caller sees the
			// same as a failed download.
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			return bitmap;
		}
		catch (Exception e)
		{
			return null;
		}
		finally
		{
			if (conn != null)
			{
				conn.disconnect();
			}
		}
	}

}
