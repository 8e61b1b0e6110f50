/*
 * Two static helpers: one converts dp to pixels, the other makes the request signature as a
 * lowercase MD5 hex string.
 */
package com.brivolio.utils;

import android.content.Context;

import java.security.MessageDigest;

public class DensityUtil {

	/**
	 * dp 转为像素
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		// Adding 0.5 before the int cast rounds to the nearest pixel. At density 1.5, 3 dp gives
		// 4.5 + 0.5 = 5 px.
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * 接口签名：字符串的 MD5（32 位小写十六进制）
	 */
	public static String sign(String value) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(value.getBytes("utf-8"));
			StringBuilder hex = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff turns the signed byte into 0–255. For example, byte -1 becomes
				// 255 and prints as "ff", so each byte gives exactly two hex digits.
				hex.append(String.format("%02x", b & 0xff));
			}
			return hex.toString();
		} catch (Exception e) {
			// A missing MD5 algorithm or missing UTF-8 support is treated as a broken platform and
			// rethrown unchecked.
			throw new IllegalStateException(e);
		}
	}
}
