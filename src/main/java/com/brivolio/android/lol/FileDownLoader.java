/*
 * Caches one video locally, either as an HLS playlist plus its segment files or as one file
 * fetched in ten byte ranges. The constructor picks the path from the address. init() measures the
 * size. get() then runs a blocking loop on the caller's thread. Worker threads share csize, data
 * and errorCount with that loop, and progress goes to DBOpenHelper and the listener as it grows.
 * stopDown() records status 3, posts a message to the cache screen, saves progress and asks
 * FileDownManage to start the next task.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.os.Message;
import android.util.Log;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FileDownLoader {
	private Context context;
	/**
	 * 已下载文件大小
	 */
	private int csize = 0;
	/**
	 * 每条线程下载的大小
	 */
	private long block;
	/**
	 * 缓存各线程下载的长度
	 */
	private Map<Integer, Integer> data;
	/**
	 * 下载线程
	 */
	private DownloadThread[] threads;
	private String urlPath;
	/**
	 * 缓存目录绝对路径前缀
	 */
	private String filePathPrefix;
	/**
	 * 总文件大小
	 */
	private int fsize = 0;
	/**
	 * Set by FileDownManage.stop(); it ends the m3u8 polling loop, the mp4 monitor loop and the
	 * read loops of both thread kinds.
	 */
	protected volatile boolean pause = false;
	/**
	 * Serves as the cache folder name, the base file name and the DBOpenHelper key for this task.
	 */
	private int vid;
	/**
	 * Holds only the playlist lines that name a segment; a line's index i is also the segment's
	 * local file name, i.ts.
	 */
	private ArrayList<String> m3u8List;
	/**
	 * The value 1 selects the playlist path and 2 the ranged path; any other value makes init(),
	 * get() and stopTodb() do nothing.
	 */
	private int videoType = 0;
	/**
	 * The polling loop in downM3u8 replaces this worker whenever it ends with excep set.
	 */
	DownloadThreadM3u m3u8Thread;
	/**
	 * 连续下载 错误次数
	 */
	private int errorCount;

	public int getType() {
		return videoType;
	}

	/**
	 * Only derives the cache folder and the video type; no network access happens here.
	 */
	public FileDownLoader(Context context, String addr, int vid) {
		this.context = context;
		this.filePathPrefix = UtilTools.getAppFilePath(context, "cache/vid/");
		this.vid = vid;
		urlPath = addr;
		videoType = UtilTools.getVideoType(urlPath);
	}

	public void init() {
		if (videoType == 1) {
			initM3u8();
		} else if (videoType == 2) {
			initMp4();
		}
	}

	/**
	 * Blocks the calling thread until pause is set or, for the ranged path, every part thread has
	 * finished.
	 */
	public void get(FileDownManage.ListenDownLoadData listenDownLoadData, int size) {
		// The caller's size replaces what init() measured; on the playlist path getM3u8FileList
		// later overwrites it again with the segment count.
		fsize = size;
		if (videoType == 1) {
			downM3u8(listenDownLoadData);
		} else if (videoType == 2) {
			downMp4(listenDownLoadData);
		}
	}

	public long getFsize() {
		return fsize;
	}

	public String getPath() {
		return urlPath;
	}

	// 初始化m3u8 file
	private void initM3u8() {
		try {
			saveM3u8File();
			fsize = getM3u8FileSize();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void initMp4() {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlPath).openConnection();
			conn.setConnectTimeout(5 * 1000);
			// HttpURLConnection returns -1 when the length is unknown; an exception leaves fsize
			// at its previous value.
			fsize = conn.getContentLength();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * 下载m3u8索引文件到本地缓存目录
	 */
	private void saveM3u8File() throws Exception {
		File dir = new File(filePathPrefix + vid);
		if (!dir.exists())
			dir.mkdirs();
		File mFile = new File(dir, vid + ".m3u8");
		InputStream in = null;
		FileOutputStream fs;
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(urlPath).openConnection();
			conn.setConnectTimeout(5 * 1000);
			// Any other response writes nothing and throws nothing, so an existing playlist file
			// is kept.
			if (conn.getResponseCode() == 200) {
				in = conn.getInputStream();
				fs = new FileOutputStream(mFile);
				byte[] buffer = new byte[4096];
				int len = 0;
				while ((len = in.read(buffer)) != -1) {
					fs.write(buffer, 0, len);
				}
				fs.close();
			}
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
			if (in != null) {
				in.close();
			}
		}
	}

	private int getM3u8FileSize() {
		int fsize = 0;
		BufferedReader br = null;
		try {
			br = new BufferedReader(new FileReader(filePathPrefix + vid + "/"
					+ vid + ".m3u8"));
			String s;
			while ((s = br.readLine()) != null) {
				if (s.indexOf("http://") != -1 || s.indexOf("file://") != -1
						|| s.indexOf("./") == 0) {
					fsize++;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				br.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return fsize;
	}

	private void getM3u8FileList() {
		BufferedReader br;
		try {
			// If the file is missing this throws before the assignment below, so m3u8List keeps
			// its previous value, which is null on the first call.
			br = new BufferedReader(new FileReader(filePathPrefix + vid + "/"
					+ vid + ".m3u8"));
			m3u8List = new ArrayList<String>();
			String s;
			while ((s = br.readLine()) != null) {
				if (s.indexOf("http://") != -1 || s.indexOf("file://") != -1
						|| s.indexOf("./") == 0) {
					m3u8List.add(s);
				}
			}
			fsize = m3u8List.size();
			br.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void downM3u8(DownloadProgressListener listener) {
		File file = new File(filePathPrefix + vid + "/" + vid + ".m3u8");
		if (!file.exists()) {
			try {
				saveM3u8File();
			} catch (Exception e) {
				e.printStackTrace();
				stopDown();
			}
		}
		getM3u8FileList();
		// Null here means the playlist could not be read even once, so the task is stopped rather
		// than polled.
		if (m3u8List == null) {
			stopDown();
		} else {
			m3u8Thread = new DownloadThreadM3u(listener);
			m3u8Thread.setPriority(7);
			m3u8Thread.start();
			while (!pause) {
				try {
					Thread.sleep(1 * 1000);
				} catch (Exception e) {
					e.printStackTrace();
				}
				if (m3u8Thread == null || m3u8Thread.excep) {
					getM3u8FileList();
					m3u8Thread = new DownloadThreadM3u(listener);
					m3u8Thread.setPriority(7);
					m3u8Thread.start();
				}
			}
		}
	}

	/**
	 * m3u8 ts down
	 * 
	 * @param url
	 * @param i
	 * @param oldUrl
	 * @return 下载成功 = true, onError=false
	 */
	private boolean loadM3u8(String url, int i, String oldUrl) {
		try {
			HttpURLConnection conn = null;
			InputStream inputStream = null;
			FileOutputStream fs = null;
			// Each segment is stored as its playlist index plus .ts inside the video's folder.
			File file = new File(filePathPrefix + vid + "/" + i + ".ts");
			try {
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setRequestProperty("Connection", "Keep-Alive");
				conn.setConnectTimeout(5 * 1000);
				int response = conn.getResponseCode();
				if (response == 200) {
					inputStream = conn.getInputStream();
					int length = 0;
					fs = new FileOutputStream(file);
					byte[] buffer = new byte[4096];
					while ((length = inputStream.read(buffer)) != -1) {
						fs.write(buffer, 0, length);
					}
				}
			} catch (Exception e) {
				Log.i("BrivoLio",
						"m3u8 down occur error where down ts file|info:file.length="
								+ file.length() + ";Threadid="
								+ Thread.currentThread().getId() + ";\u7b2c" + i
								+ "\u4e2a\u6587\u4ef6; ts url=" + url);
				e.printStackTrace();
				return false;
			} finally {
				if (conn != null) {
					conn.disconnect();
				}
				if (inputStream != null) {
					try {
						inputStream.close();
					} catch (IOException e) {
						e.printStackTrace();
					}
				}
				if (fs != null) {
					fs.close();
				}
			}
			// A non-200 response creates no file, so it fails here instead of in the catch block.
			if (!file.exists() || file.length() == 0) {
				Log.i("BrivoLio", "m3u8 down occur error|info:file.length="
						+ file.length());
				return false;
			}
			// 把本地地址替换网络地址
			String currentPath = filePathPrefix + vid + "/" + vid + ".m3u8";
			BufferedReader br = new BufferedReader(new FileReader(currentPath));
			String s;
			String m3string = "";
			while ((s = br.readLine()) != null) {
				m3string += (s + "\n");
			}
			try {
				br.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			FileWriter fw = new FileWriter(currentPath);
			BufferedWriter bw = new BufferedWriter(fw);
			// The replaced text is the raw playlist line, not the resolved URL, so relative ./
			// entries still match.
			m3string = m3string.replace(oldUrl, "file://" + filePathPrefix
					+ vid + "/" + i + ".ts");
			bw.write(m3string);
			try {
				bw.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return true;
		} catch (Exception e) {
			Log.i("BrivoLio", "m3u8 down occur error2|info:file.length=");
			e.printStackTrace();
			return false;
		}
	}

	private void downMp4(FileDownManage.ListenDownLoadData listenDownLoadData) {

		Map<Integer, Integer> logdata = DBOpenHelper.getInstance(context)
				.getLogData(vid);
		data = new ConcurrentHashMap<Integer, Integer>();
		if (logdata.size() > 0) {
			for (Map.Entry<Integer, Integer> entry : logdata.entrySet()) {
				data.put(entry.getKey(), entry.getValue());
			}
		}

		// Ten parts whose ids run from 1 to 10, matching the keys of data and of the saved log.
		threads = new DownloadThread[10];

		// 已有各线程的下载记录时 累计已下载大小
		if (data.size() == threads.length) {
			for (int i = 0; i < threads.length; i++) {
				csize += data.get(i + 1);
			}
		}
		// Rounds up so the ten parts cover the whole file; for fsize 1005, 1005 % 10 is 5, so
		// block is 101 and part 10 starts at byte 909.
		block = (fsize % threads.length) == 0 ? fsize / threads.length : fsize
				/ threads.length + 1;

		File dir = new File(filePathPrefix);
		if (dir.exists() == false)
			dir.mkdirs();
		File saveFile = new File(dir, vid + ".mp4");
		URL downUrl = null;
		try {
			// Sizing the file up front lets each thread seek to its own range and write without
			// the others.
			RandomAccessFile randOut = new RandomAccessFile(saveFile, "rw");
			if (this.fsize > 0)
				randOut.setLength(this.fsize);
			randOut.close();
			downUrl = new URL(urlPath);
		} catch (Exception e) {
			e.printStackTrace();
			stopDown();
			return;
		}

		// A log without exactly ten entries is discarded and every part restarts at zero; csize
		// stays 0 then, since the sum above ran only for ten entries.
		if (data.size() != threads.length) {
			data.clear();
			for (int i = 0; i < threads.length; i++) {
				data.put(i + 1, 0);
			}
		}

		for (int i = 0; i < threads.length; i++) {
			// A thread starts only if its part is incomplete, its resume point lies inside the
			// file and the total is not yet reached; with block 101 and fsize 1005, part 10 with
			// nothing done starts at 909, below 1005.
			if (data.get(i + 1) < block && block * i + data.get(i + 1) < fsize && csize < fsize) {
				threads[i] = new DownloadThread(this, downUrl, saveFile, block,
						data.get(i + 1), i + 1);
				threads[i].setPriority(7);
				threads[i].start();
			} else {
				threads[i] = null;
			}
		}
		DBOpenHelper.getInstance(context).saveLog(vid, data);
		boolean notfinish = true;
		while (notfinish && !pause) {
			try {
				Thread.sleep(1 * 1000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			notfinish = false;// 假定全部线程下载完成
			for (int i = 0; i < threads.length; i++) {
				if (threads[i] != null && !threads[i].isFinish()) {// 如果发现线程未完成下载
					notfinish = true;// 设置标志为下载没有完成
					// -1 is set by DownloadThread when an exception ends it; the new thread
					// resumes from the length last stored through update().
					if (threads[i].getDownLength() == -1) {// 如果下载失败,再重新下载
						threads[i] = new DownloadThread(this, downUrl,
								saveFile, block, data.get(i + 1), i + 1);
						threads[i].setPriority(7);
						threads[i].start();
					}
				}
			}
			// Saves per-part lengths and the running total every second, so a restart can resume
			// from them.
			todbMp4();
			if (listenDownLoadData != null) {
				listenDownLoadData.onDownloadSize(this.csize);
			}
		}
	}

	class DownloadThreadM3u extends Thread {
		boolean excep = false;
		private DownloadProgressListener listener;

		public DownloadThreadM3u(DownloadProgressListener listener) {
			this.listener = listener;
		}

		@Override
		public void run() {
			// The bound is the segment count set by getM3u8FileList.
			for (int i = 0; i < fsize && !pause; i++) {
				String url = m3u8List.get(i);
				final String oldUrl = url;
				if (url.indexOf("http://") != -1 || url.indexOf("./") == 0) {
					if (url.indexOf("./") == 0) {
						// Resolves a relative entry by joining everything in urlPath up to its
						// last slash with the line minus its leading ./.
						url = urlPath.substring(0, urlPath.lastIndexOf("/") + 1)
								+ url.substring(2);
					}
					boolean loaded = loadM3u8(url, i, oldUrl);
					if (!loaded) {
						// 当连续5次错误都 检查网络或者删除文件
						errorCount++;
						if (errorCount == 5) {
							if (UtilTools.checkNetworkInfo(context) == 0) {
								stopDown();
								return;
							} else {
								File file = new File(filePathPrefix + vid + "/"
										+ vid + ".m3u8");
								if (file.exists()) {
									file.delete();
								}
								Log.i("BrivoLio", "error errorCount=" + errorCount
										+ ";m3u8 file has delete;vid=" + vid);
								stopDown();
							}
						} else if (errorCount == 10) {
							// 当连续10次错误 pause 并转入下一个cache任务
							DBOpenHelper.getInstance(context).updateStatus(vid,
									2);
							FileDownManage.getInstance(context).reStart();
							Log.i("BrivoLio", "error errorCount=" + errorCount
									+ ";this has pause and restart down");
						}
						// Setting excep before returning makes the polling loop in downM3u8 start
						// a fresh worker.
						excep = true;
						return;
					} else {
						errorCount = 0;
						if (listener != null) {
							// i + 1 is the number of segments done once index i succeeds, which
							// ListenDownLoadData compares with the total.
							listener.onDownloadSize(i + 1);
							csize = i + 1;
							todbM3u8();
						}
					}
				}
			}

		}
	}

	/**
	 * Downloads one part of the file, the range from block * (threadId - 1) plus downLength to
	 * block * threadId - 1.
	 */
	class DownloadThread extends Thread {
		private File saveFile;
		private URL downUrl;
		private long block;
		private int threadId = -1;
		private int downLength;
		boolean finish = false;
		private FileDownLoader downLoader;

		public DownloadThread(FileDownLoader downLoader, URL downUrl,
				File saveFile, long block, int downLength, int threadId) {
			this.downUrl = downUrl;
			this.saveFile = saveFile;
			this.block = block;
			this.downLoader = downLoader;
			this.threadId = threadId;
			this.downLength = downLength;
		}

		@Override
		public void run() {
			if (downLength < block) {// 未下载完成
				try {
					HttpURLConnection http = (HttpURLConnection) downUrl
							.openConnection();
					http.setConnectTimeout(10 * 1000);
					http.setRequestMethod("GET");

					long startPos = block * (threadId - 1) + this.downLength;// 开始位置
					long endPos = block * threadId - 1;// 结束位置
					// For block 101, threadId 3 and 20 bytes already done, this asks for
					// bytes=222-302.
					http.setRequestProperty("Range", "bytes=" + startPos + "-"
							+ endPos);
					http.setRequestProperty("Connection", "Keep-Alive");

					InputStream inStream = http.getInputStream();
					byte[] buffer = new byte[4096];
					int offset = 0;
					// Mode rwd writes each change of content straight to the storage device.
					RandomAccessFile threadfile = new RandomAccessFile(
							this.saveFile, "rwd");
					// 设置RandomAccessFile文件保存的开始位置
					threadfile.seek(startPos);
					while ((offset = inStream.read(buffer)) != -1 && !pause) {
						threadfile.write(buffer, 0, offset);
						downLength += offset;
						// 记录当前线程已下载长度
						downLoader.update(this.threadId, downLength);
						downLoader.append(offset);
					}
					threadfile.close();
					inStream.close();
					finish = true;
				} catch (Exception e) {
					// Signals the monitor loop in downMp4 to start this part again.
					this.downLength = -1;
				}
			}
		}

		public boolean isFinish() {
			return finish;
		}

		public long getDownLength() {
			return downLength;
		}
	}

	/**
	 * 收到已下载文件大小信息 更新文件大小
	 * 
	 * @param size
	 *            已下载文件大小
	 */
	protected synchronized void append(int size) {
		csize += size;
	}

	/**
	 * 保存每个线程已经下载的文件的长度
	 * 
	 * @param threadId
	 *            线程id
	 * @param pos
	 *            已经下载的文件长度
	 */
	protected synchronized void update(int threadId, int pos) {
		// Writes through to data, which the monitor loop passes to DBOpenHelper.updateLog.
		this.data.put(threadId, pos);
	}

	private void todbM3u8() {
		DBOpenHelper.getInstance(context).update(vid, csize);
	}

	private void todbMp4() {
		DBOpenHelper.getInstance(context).updateLog(vid, this.data);
		DBOpenHelper.getInstance(context).update(vid, csize);
	}

	/**
	 * Marks the task with status 3, tells the cache screen, saves progress, then lets
	 * FileDownManage pick the next task.
	 */
	private void stopDown() {
		DBOpenHelper.getInstance(context).updateStatus(vid, 3);
		if (CacheActivity.cacheHandler != null)
			CacheActivity.cacheHandler.sendMessage(Message.obtain(
					CacheActivity.cacheHandler, 2, vid, 3));
		stopTodb();
		FileDownManage.getInstance(context).reStart();
	}

	/**
	 * Public so FileDownManage can save progress before it sets pause.
	 */
	public void stopTodb() {
		if (videoType == 1) {
			todbM3u8();
		} else if (videoType == 2) {
			todbMp4();
		}
	}
}
