/*
 * Holds two helpers: dip2px converts dp to pixels, and hash returns an MD5 hex string.
 */
package com.brivolio.android.kuaiwensdk.utils;

import android.content.Context;

import java.security.MessageDigest;

public class SignUtils {
	public static int dip2px(Context context, float dp) {
		// Adding 0.5 before truncating rounds to the nearest pixel: 11 dp at density 1.5 is 16.5,
		// plus 0.5 gives 17.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	/** Lower-case hex MD5 of the UTF-8 text, used for the request signatures. */
	public static String hash(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff keeps negative bytes positive, so byte -1 prints as ff, and
				// %02x pads small values such as 0x0a to 0a.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (Exception e) {
			// A missing MD5 or UTF-8 support surfaces as an unchecked exception, so callers need
			// no try block.
			throw new IllegalStateException(e);
		}
	}
}
