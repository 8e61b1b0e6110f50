/*
 * Checks a version URL on whatever thread runs it and reports to handler. A newer version sends
 * message what 0 with the server's ver as a Double in obj. An older or equal version, a nonzero
 * error_code or any failure sends an empty what 1.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;

import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

class UpdateRunnable implements Runnable{
		
		private String url;
		private int currentVersion;
		private Handler handler;
		
		public UpdateRunnable(String url,int currentVer,Handler handler){
			this.url = url; 
			this.currentVersion = currentVer;
			this.handler = handler;
		}
		
		@Override
		public void run() {
			HttpURLConnection conn = null;
			try{
				conn = (HttpURLConnection) new URL(url).openConnection();
				conn.setConnectTimeout(5000);
				// A non-200 response sends what 1, as an error does.
				if(conn.getResponseCode() == 200){
					String res = new String(UtilTools.read(conn.getInputStream()));
					JSONObject jsonObject = new JSONObject(res);
					double ver = jsonObject.getDouble("ver");
					// ver is scaled by ten and truncated before comparing, so 1.5 gives 15, which
					// beats a currentVersion of 14.
					if(jsonObject.getInt("error_code") == 0 && (int)(ver * 10) > currentVersion){
						handler.sendMessage(Message.obtain(handler, 0,ver));
					} else handler.sendEmptyMessage(1);
				} else handler.sendEmptyMessage(1);
			}catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(1);
			} finally{
				if(conn != null) conn.disconnect();
			}
		}
	};
