/*
 * Returns a new com.a.a.c.f on every call with app_key, package and platform already set through
 * b. Callers then add their own fields without sharing state between requests.
 */
package com.brivolio.android.kuaiwensdk.net;

import android.content.Context;

import com.brivolio.android.kuaiwensdk.AppConstants;

/**
 * Request parameters that start with the fields every SDK request carries.
 */
public class RequestBuilder {
	private final Context context;

	public RequestBuilder(Context context) {
		this.context = context;
	}

	public com.a.a.c.f build() {
		com.a.a.c.f params = new com.a.a.c.f();
		params.b("app_key", AppConstants.appKey == null ? "" : AppConstants.appKey);
		params.b("package", context.getPackageName());
		params.b("platform", "android");
		return params;
	}
}
