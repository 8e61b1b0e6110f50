/*
 * Writes bitmaps as JPEG files, named after the given name, into one fixed folder under
 * AppConstants.storagePath; clear deletes every file in that folder.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.graphics.Bitmap;

import com.brivolio.android.kuaiwensdk.AppConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Copies of the picked pictures, kept under the storage path until cleared.
 */
public class AlbumUtils {
	private static File folder() {
		return new File(AppConstants.storagePath, "1006/sdk/album");
	}

	public static void saveBitmap(Bitmap bitmap, String name) {
		File dir = folder();
		dir.mkdirs();
		// mkdirs runs first because the stream cannot create folders; saving again under the same
		// name overwrites the file.
		try (FileOutputStream out = new FileOutputStream(new File(dir, name + ".jpg"))) {
			bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		} catch (IOException e) {
		}
	}

	public static void clear() {
		// listFiles gives null when the folder does not exist yet, so calling clear before any
		// save does nothing.
		File[] files = folder().listFiles();
		if (files != null) {
			for (File file : files) {
				file.delete();
			}
		}
	}
}
