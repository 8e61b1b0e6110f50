/*
 * Downloads one image from a URL into a local file and is meant to run on a worker thread; it does
 * nothing when the file already exists and writes only on an HTTP 200 reply.
 */
package com.brivolio.android.lol;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;

public class DownImageUtil implements Runnable{
	private String url;
	private String path;

	public DownImageUtil(String url, String path) {
		this.url = url;
		this.path = path;
	}

	@Override
	public void run() {
		File file = new File(path);
		// Any existing file counts as done, so only a missing file triggers a download.
		if (file.exists())
			return;
		try {
			// If decoding fails the URL is used exactly as given.
			url = URLDecoder.decode(url, "utf-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		HttpURLConnection conn = null;
		InputStream inputStream = null;
		FileOutputStream fos = null;
		try {
		URL urlNet = new URL(url);
			conn = (HttpURLConnection) urlNet.openConnection();
			// Only the connect phase is limited to 5 seconds; reads have no timeout set here.
			conn.setConnectTimeout(5000);
			// Other status codes create no file, so a later run tries again.
			if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
				inputStream = conn.getInputStream();
				fos = new FileOutputStream(path);
				byte[] buffer = new byte[2048];
				int len;
				while (-1 != (len = inputStream.read(buffer))) {
					fos.write(buffer, 0, len);
				}
				fos.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
			// A part written before the failure goes, so the next run fetches the image again.
			if (fos != null)
				file.delete();
		} finally {
			try {
				if (inputStream != null)
					inputStream.close();
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
			if (conn != null)
				conn.disconnect();
			}
	}
}
