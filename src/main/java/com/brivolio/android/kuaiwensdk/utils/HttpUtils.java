/*
 * Creates the com.a.a.a_2 lazily on the first call; the method is synchronized so that racing
 * first calls still share one instance.
 */
package com.brivolio.android.kuaiwensdk.utils;

public class HttpUtils {
	private static com.a.a.a_2 client;

	/** The one client all of the SDK's requests share. */
	public static synchronized com.a.a.a_2 getHttpClient() {
		if (client == null) {
			client = new com.a.a.a_2();
		}
		return client;
	}
}
