/*
 * Runnable that downloads an APK from url while showing a custom progress notification, writes it
 * to _install.apk under path, and opens the system installer only if the file's signing
 * certificates match those of the installed app. It does blocking network and file work, so it
 * runs off the main thread. The whole download is held in memory before the file is written. On
 * any exception the same notification is re-posted with a failure text. On a signer mismatch the
 * file is deleted and nothing further is shown.
 */
package com.brivolio.android.lol;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.widget.RemoteViews;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.HashSet;

public class UpdateApk implements Runnable {
	
	private String url,path;
	private Context context;
	private NotificationManager nm;
	public UpdateApk(String url,String path,Context c){
		this.url = url;
		this.path = path;
		this.context = c;
	}
	
	@Override
	public void run() {
		nm = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification noti = new Notification();
		noti.icon = R.drawable.ic_launcher;
		noti.tickerText = "开始下载";
		noti.defaults = Notification.DEFAULT_SOUND;
		RemoteViews remoteView = new RemoteViews(context.getPackageName(), R.layout.inflate_update);
		remoteView.setImageViewResource(R.id.update_image, R.drawable.ic_launcher);
		remoteView.setTextViewText(R.id.update_text, "正在下载更新...");
		remoteView.setProgressBar(R.id.update_progress, 100, 0, false);
		noti.contentView = remoteView;
		PendingIntent contentIntent = PendingIntent.getActivity(context, 0, new Intent(), PendingIntent.FLAG_UPDATE_CURRENT);
		noti.contentIntent = contentIntent;
		// The launcher icon's resource id doubles as the notification id, so later notify and
		// cancel calls with it replace or remove this same notice.
		nm.notify(R.drawable.ic_launcher, noti);
		HttpURLConnection conn = null;
		InputStream is = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(5000);
			is = conn.getInputStream();
			int all = conn.getContentLength();
			ByteArrayOutputStream arrayOutputStream = new ByteArrayOutputStream();
			int len,current = 0, lastProgress = 0;
			byte[] buffer = new byte[4096];
			noti.defaults = 32;
			while ((len = is.read(buffer)) != -1) {
				arrayOutputStream.write(buffer, 0, len);
				current += len;
				// Percent of the declared content length. For example, 50000 of 200000 bytes gives
				// 25.
				final int progress = (int)((double)current / all * 100);
				// Re-posts only when the whole percentage rises, so there is at most one update
				// per percent however small the reads are.
				if(progress > lastProgress && noti != null && nm != null){
					noti.contentView.setProgressBar(R.id.update_progress, 100, progress, false);
					nm.notify(R.drawable.ic_launcher, noti);
					lastProgress = progress;
				}
			}
			is.close(); is = null;
			// The progress notice is removed once all bytes arrive. A later failure while writing
			// the file re-posts it with the failure text.
			nm.cancel(R.drawable.ic_launcher);
			File dir = new File(path);
			if(!dir.exists()) dir.mkdirs();
			File file = new File(dir, "_install.apk");
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(arrayOutputStream.toByteArray());
			fos.close();
			// An unreadable, unsigned or differently signed APK is deleted, and the installer is
			// never opened.
			if(!hasSameSigner(file)){
				file.delete();
				return;
			}
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			context.startActivity(intent);
		} catch (Exception e) {
			// The progress notice turns into the failure notice.
			remoteView.setTextViewText(R.id.update_text, "下载失败");
			nm.notify(R.drawable.ic_launcher, noti);
		} finally{
			if(conn != null) conn.disconnect();
			if(is != null) try {
				is.close();
			} catch (IOException e) { e.printStackTrace(); }
		}
	}

	/**
	 * Compares the signer sets of the downloaded archive and the installed package. Order and
	 * repeats are ignored, and the two must be equal as sets.
	 */
	private boolean hasSameSigner(File apk) {
		PackageManager pm = context.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
		// A missing parsed archive or an empty signature list counts as a mismatch.
		if(archive == null || archive.signatures == null || archive.signatures.length == 0) return false;
		try {
			PackageInfo installed = pm.getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
			if(installed.signatures == null || installed.signatures.length == 0) return false;
			return new HashSet<Signature>(Arrays.asList(installed.signatures))
					.equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
		} catch (PackageManager.NameNotFoundException e) {
			// The app's own package not being found also counts as a mismatch.
			return false;
		}
	}

}
