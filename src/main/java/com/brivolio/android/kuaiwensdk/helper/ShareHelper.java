/*
 * Builds a plain-text send intent that carries the answer's address and aims it at the package
 * chosen by target. When no activity in that package can take the intent, the package is cleared
 * and the system chooser is shown instead.
 */
package com.brivolio.android.kuaiwensdk.helper;

import android.content.Context;
import android.content.Intent;

/**
 * Shares an answer's address through Android's share intent, to one of five apps (WeChat, its
 * Moments, QQ, Qzone, Weibo) where it is installed, else through the chooser.
 */
public class ShareHelper {
	private static final String[] TARGETS = { "com.tencent.mm", "com.tencent.mm", "com.tencent.mobileqq",
			"com.qzone", "com.sina.weibo" };
	private final Context context;

	public ShareHelper(Context context) {
		this.context = context;
	}

	/** target is 1 to 5. */
	public void share(int target, String answerId) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, "http://ask.example/answer/" + answerId);
		intent.setPackage(TARGETS[target - 1]);
		if (intent.resolveActivity(context.getPackageManager()) == null) {
			intent.setPackage(null);
			intent = Intent.createChooser(intent, "分享到");
		}
		// NEW_TASK lets the stored context be any Context, such as an application context, not
		// only an activity.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
}
