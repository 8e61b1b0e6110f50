/*
 * Recursively adds up file lengths under a path to get a directory's size in bytes.
 */
package com.brivolio.utils;

import java.io.File;

/**
 * 文件大小工具
 */
public class FileSizeUtil {

	/**
	 * 文件夹大小（字节）：其中所有文件长度之和，子文件夹递归累加；传入文件时返回文件长度
	 */
	public static long getFolderSize(File file) throws Exception {
		// listFiles returns null for a plain file or an unreadable path, which ends the recursion
		// with that path's length. An empty directory returns 0.
		File[] list = file.listFiles();
		if (list == null) {
			return file.length();
		}
		long size = 0;
		for (File f : list) {
			size += getFolderSize(f);
		}
		return size;
	}
}
