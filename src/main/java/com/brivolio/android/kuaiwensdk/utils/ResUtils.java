/*
 * Resolves names to resource ids in the host app's package through getIdentifier. Each typed
 * method passes its resource type, so the SDK needs no compile-time ids.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.content.Context;

/**
 * Looks the SDK's resources up by name, so that it needs no R class of its own.
 */
public class ResUtils {
	private static int get(Context context, String name, String type) {
		// getIdentifier returns 0 for an unknown name, so a misspelled name is noticed only later,
		// when the 0 id is used.
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getLayoutId(Context context, String name) {
		return get(context, name, "layout");
	}

	public static int getId(Context context, String name) {
		return get(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return get(context, name, "drawable");
	}

	public static int getAnimId(Context context, String name) {
		return get(context, name, "anim");
	}

	public static int getColorId(Context context, String name) {
		return get(context, name, "color");
	}
}
