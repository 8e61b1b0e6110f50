/*
 * Holds process-wide settings that the SDK's screens read and write directly as static fields.
 * None of the mutable fields are synchronized.
 */
package com.brivolio.android.kuaiwensdk;

/**
 * The SDK's shared settings and state.
 */
public class AppConstants {
	public static boolean needAuth = false;
	/**
	 * Set in KW_BaseActivity.onCreate, and only when the launching intent carries an "appKey"
	 * extra.
	 */
	public static String appKey;
	/**
	 * Used in cache keys whenever the "user_id" pref is unset.
	 */
	public static final String DEFAULT_USER_ID = "-2";
	public static int screenWidth;
	public static int screenHeight;
	public static String storagePath;
	public static final String askAnim = "ask_fragment";
	public static final String userAnim = "user_fragment";
	public static final boolean THIRD_SHARE_ENABLED = true;
	public static final String ANSWER_FRAGMENT_TAG = "answer_fragment";
	public static final String MESSAGE_TAG = "message_fragment";
	public static final String ADMIRE_TAG = "admire_fragment";
}
