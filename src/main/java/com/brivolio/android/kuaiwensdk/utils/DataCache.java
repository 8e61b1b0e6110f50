/*
 * Stores each value as a UTF-8 file named by its key in kw_data under the app's cache directory.
 * get builds a new instance on every call and creates the folder, and all instances read and write
 * the same files.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Texts kept by key in the app's cache folder, for reading back when offline.
 */
public class DataCache {
	private final File dir;

	private DataCache(File dir) {
		this.dir = dir;
		dir.mkdirs();
	}

	public static DataCache get(Context context) {
		return new DataCache(new File(context.getCacheDir(), "kw_data"));
	}

	public void put(String key, String value) {
		try {
			// Files.write creates or truncates the file, so a later put with the same key replaces
			// the earlier value.
			Files.write(new File(dir, key).toPath(), value.getBytes(StandardCharsets.UTF_8));
		} catch (IOException e) {
		}
	}

	/** Null when nothing is kept under the key. */
	public String getAsString(String key) {
		try {
			// Any read error, including a file that does not exist, returns null instead of
			// throwing.
			return new String(Files.readAllBytes(new File(dir, key).toPath()), StandardCharsets.UTF_8);
		} catch (IOException e) {
			return null;
		}
	}
}
