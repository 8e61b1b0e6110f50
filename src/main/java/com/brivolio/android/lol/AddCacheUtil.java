/*
 * Adds a video to the download cache on a background thread that init starts. The thread checks
 * the network state, the address and the free space, then probes the file with FileDownLoader,
 * stores a cache row through DBOpenHelper and reports each outcome to MainActivity.appHandler as
 * an empty message code. The constructor only stores its arguments, so nothing runs until init is
 * called.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class AddCacheUtil {
	private Context context;
	private String addr;
	private int vid;
	private int sid;
	private String seasonName;
	private String title;


	public AddCacheUtil(Context context, int vid, String title, int sid,
			String seasonName, String addr) {
		super();
		this.context = context;
		this.vid = vid;
		this.addr = addr;
		this.sid = sid;
		this.seasonName = seasonName;
		this.title = title;
	}

	public void init() {
		new Thread(new Runnable() {

			@Override
			public void run() {
				// A netStat of 0 ends the run with message 0. A netStat of 2 is checked again
				// further down, against the "network_setting" preference.
				int netStat = UtilTools.checkNetworkInfo(context); 
				if( netStat == 0 ) {
					MainActivity.appHandler.sendEmptyMessage(0);
				}else if( "".equals(addr) ) {
					MainActivity.appHandler.sendEmptyMessage(1);
				}else {
					try {
						// If decoding fails, the stack trace is printed and the address is used
						// from here on in its still-encoded form.
						addr = URLDecoder.decode(addr, "utf-8");
					} catch (UnsupportedEncodingException | IllegalArgumentException e) {
						e.printStackTrace();
					}
					boolean avaialble = true;
					// When the space reported is below 50000000, message 4 is sent and the file is
					// never probed or stored.
					if( UtilTools.getCanUsedSpace(context) < 50000000 ) {
						avaialble = false;
						MainActivity.appHandler.sendEmptyMessage(4);
					}
					if( avaialble == true ) {
						
						FileDownLoader downLoader = new FileDownLoader(context,addr,vid);
						// The size and type are read only after init() has run, and that call runs
						// on this worker thread.
						downLoader.init();
						long fsize = downLoader.getFsize();
						int type = downLoader.getType();
						// Message 2 is sent only when the type is nonzero. An entry of type 0 is
						// stored even when its size is zero or negative.
						if (type != 0 && ( fsize <= 0 || addr.equals(""))) {
							MainActivity.appHandler.sendEmptyMessage(2);
						} else {
							// 开始缓存
							SharedPreferences sharedPreferr = context.getSharedPreferences(
									"setting", Context.MODE_PRIVATE);
							boolean allow3g = sharedPreferr.getBoolean("network_setting",
									false);
							// When netStat is 2 and the preference is false, which is its default,
							// the row is saved with status 2 and no download is started. Otherwise
							// the row gets status 3 and FileDownManage starts. Message 3 follows
							// in both cases.
							if (netStat == 2 && !allow3g) {
								DBOpenHelper.getInstance(context).setCacheItem(vid,
										title, addr, sid, seasonName, (int) fsize, 2,type);
							} else {
								DBOpenHelper.getInstance(context).setCacheItem(vid,
										title, addr, sid, seasonName, (int) fsize, 3,type);
								FileDownManage.getInstance(context).start();
							}
							MainActivity.appHandler.sendEmptyMessage(3);
						}
					}
				}
			}
		}).start();
	}
}
