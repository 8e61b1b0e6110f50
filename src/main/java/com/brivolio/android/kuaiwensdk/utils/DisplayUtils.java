/*
 * Builds Universal Image Loader options that cache in both memory and disk, round the corners by
 * cornerRadius and fall back to the kw_default_avatar drawable.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.content.Context;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

public class DisplayUtils {
	/** Round-cornered images, the default avatar while empty or failed. */
	public static DisplayImageOptions getOptions(Context context, int cornerRadius) {
		// The drawable is looked up by name on each call, and a new options object is built every
		// time.
		int avatar = ResUtils.getDrawableId(context, "kw_default_avatar");
		return new DisplayImageOptions.Builder().showImageForEmptyUri(avatar).showImageOnFail(avatar)
				.cacheInMemory(true).cacheOnDisk(true).displayer(new RoundedBitmapDisplayer(cornerRadius)).build();
	}
}
