/*
 * Declares one callback that receives a download size as an int.
 */
package com.brivolio.android.lol;

/**
 * 下载进度监听器
 */
public interface DownloadProgressListener {
	public void onDownloadSize(int size);
}
