/*
 * A Handler for the promotion page with no custom message handling.
 */
package com.brivolio.android.lol;

import android.os.Handler;

/**
 * 快问推广页的 Handler（下载由 UpdateApk 完成并自行打开安装）
 */
class JumpPageHandler extends Handler {
	JumpPageHandler(JumpPageActivity activity) {
	}
}
