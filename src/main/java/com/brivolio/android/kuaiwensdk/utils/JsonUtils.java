/*
 * Parses JSON into the given class with a single Gson instance that every call reuses.
 */
package com.brivolio.android.kuaiwensdk.utils;

import com.google.gson.Gson;

public class JsonUtils {
	private static final Gson GSON = new Gson();

	public static <T> T fromJson(String json, Class<T> cls) {
		return GSON.fromJson(json, cls);
	}
}
