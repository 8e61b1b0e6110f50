/*
 * Runs cache downloads through one shared instance. start() spawns a thread that checks the
 * network, picks a row from DBOpenHelper with status above 2 and runs a FileDownLoader on that
 * thread. ListenDownLoadData turns progress into database updates and messages for the cache
 * screen. reStart(), called when a task ends or fails, pauses the current loader and runs the
 * selection again.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.os.Message;

import java.io.File;
import java.util.ArrayList;
import java.util.Map;

public class FileDownManage {
	private static FileDownManage instance;
	private Context context;
	private static boolean isRunning = false;
	protected Thread thread;
	protected FileDownLoader loader;

	private FileDownManage(Context context) {
		this.context = context;
	}

	public static FileDownManage getInstance(Context context) {
		if (instance == null) {
			instance = new FileDownManage(context);
		}
		return instance;
	}

	public void start() {
		// True when start() is called while a previous thread reference remains; reStart() calls
		// stop() first, which clears it, so the value is false there.
		isRunning = thread == null ? false : true;
		thread = new Thread(new Runnable() {
			@Override
			public void run() {
				String addr = "";
				int vid = 0;
				int fsize = 0;
				int type = 0;
				int netstat = UtilTools.checkNetworkInfo(context);
				// The empty branches simply let the thread end without starting a download.
				if (netstat == 0) {
				} else {
					boolean is3g = context.getSharedPreferences("setting",
							Context.MODE_PRIVATE)
							.getBoolean("network_setting", false);
					if (netstat == 2 && !is3g) {
					} else {
						ArrayList<Map<String, Object>> result = DBOpenHelper
								.getInstance(context).getCacheItem(
										" where status>2");
						if (result.size() > 0) {
							for (int i = 0, m = result.size(); i < m; i++) {
								if ((Integer) result.get(i).get("status") == 4) {
									// An item already at status 4 is resumed, unless a previous
									// thread was still recorded when start() ran.
									if (isRunning) {
										return;
									}
									vid = (Integer) result.get(i).get("vid");
									addr = result.get(i).get("addr").toString();
									fsize = (Integer) result.get(i).get("fsize");
									type = (Integer) result.get(i).get("type");
									break;
								}
							}
							// With no status 4 row, the first row is taken and marked with status
							// 4.
							if (vid == 0) {
								vid = (Integer) result.get(0).get("vid");
								addr = result.get(0).get("addr").toString();
								fsize = (Integer) result.get(0).get("fsize");
								type = (Integer) result.get(0).get("type");
								DBOpenHelper.getInstance(context)
										.updateStatus(vid, 4);
							}
						}
						if (vid == 0 || fsize == 0 || type == 0
								|| "".equals(addr)) {
						} else {
							if (CacheActivity.cacheHandler != null)
								CacheActivity.cacheHandler.sendMessage(Message
										.obtain(CacheActivity.cacheHandler, 4,
												Integer.valueOf(vid)));
							// Read back through a local, as stop() may clear loader from another thread.
							FileDownLoader current = loader = new FileDownLoader(context, addr, vid);
							current.get(new ListenDownLoadData(vid, fsize, type),
									fsize);
						}
					}
				}
			}
		});
		thread.start();
	}

	class ListenDownLoadData implements DownloadProgressListener {
		private int vid;
		private long fsize;
		private int type;

		public ListenDownLoadData(int vid, long fsize, int type) {
			this.vid = vid;
			this.fsize = fsize;
			this.type = type;
		}

		@Override
		public void onDownloadSize(int size) {
			// For playlists size counts segments, for single files it counts bytes; reaching fsize
			// sets status 1 and moves on to the next task.
			if (this.fsize == size) {
				DBOpenHelper.getInstance(context).updateStatus(vid, 1);
				if (type == 1) {
					calcM3u8FileSize();
				}
				if (CacheActivity.cacheHandler != null)
					CacheActivity.cacheHandler.sendEmptyMessage(1);
				FileDownManage.getInstance(context).reStart();
			} else {
				if (CacheActivity.cacheHandler != null)
					CacheActivity.cacheHandler.sendMessage(Message.obtain(
							CacheActivity.cacheHandler, 0, size, vid));
			}
		}

		/**
		 * Adds up the lengths of every file in the video's folder and stores the sum through
		 * updateM3u8Size.
		 */
		private void calcM3u8FileSize() {
			new Thread(new Runnable() {
				@Override
				public void run() {
					try {
						String path = UtilTools.getAppFilePath(context,
								"cache/vid");
						if (!"".equals(path)) {
							File f = new File(path + vid);
							if (f.exists() && f.isDirectory()) {
								int all = 0;
								for (File file : f.listFiles()) {
									all += file.length();
								}

								DBOpenHelper.getInstance(context)
										.updateM3u8Size(vid, all);
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		}
	}

	/**
	 * Progress is saved before pause is set, so the loader's loops end after the last values are
	 * written; the old thread is not interrupted.
	 */
	protected synchronized void stop() {
		if (loader != null) {
			loader.stopTodb();
			loader.pause = true;
			loader = null;
		}
		if (thread != null) {
			thread = null;
		}
	}

	protected void reStart() {
		FileDownManage.instance.stop();
		FileDownManage.instance.start();
	}
}
