/*
 * Keeps the chosen pictures in public static lists that every caller shares. It also decodes image
 * files at a reduced size.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.util.ArrayList;

/**
 * The pictures picked for an answer: their paths, bitmaps and thumbnails, and how many.
 */
public class ImageCache {
	public static ArrayList<Bitmap> thumbnails = new ArrayList<Bitmap>();
	public static ArrayList<Bitmap> bitmaps = new ArrayList<Bitmap>();
	public static ArrayList<String> imagePaths = new ArrayList<String>();
	public static int count = 0;

	/** The picture scaled down to at most about 1000 px a side. */
	public static Bitmap loadBitmap(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// The first decode reads only the image's size and allocates no pixels.
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// The sample doubles until the long side fits. For a 4000x3000 picture, 4000/1 and 4000/2
		// are over 1000 but 4000/4 is not, so the sample is 4 and the result is about 1000x750.
		while (Math.max(options.outWidth, options.outHeight) / sample > 1000) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}
}
