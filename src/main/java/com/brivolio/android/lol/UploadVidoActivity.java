/*
 * Video submission screen that checks a URL and a title, then sends them with the stored login uid
 * in two GET requests on a worker thread. The first request asks the get_xcode endpoint for a code
 * over the listed uid, title and url parameters. The second calls upload_url with the same
 * parameters plus that code. A non-cancelable progress dialog covers the wait. Each outcome is
 * posted back to the main thread, which dismisses the dialog and shows a toast, and clears the
 * inputs only on success.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class UploadVidoActivity extends Activity implements View.OnClickListener{

	private ProgressDialog pd;
	private Handler handler;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_video);
		handler = new Handler();
	}
	@Override
	public void onResume() {
		super.onResume();
		StatService.onPageStart(this, "上传视频");
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPageEnd(this, "上传视频");
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.activity_back:
				finish();
				break;
			case R.id.upload_submit:
				if(UtilTools.checkNetworkInfo(this) == 0){
					Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
					break;
				} else {
					final EditText urlInput = (EditText) findViewById(R.id.video_text),
							titleInput = (EditText) findViewById(R.id.video_name);
					String url = urlInput.getText().toString(),title = titleInput.getText().toString();
					try {
						// Encoded before the empty checks; an empty field stays empty after
						// encoding, so the checks still catch it.
						url = URLEncoder.encode(url, "utf-8");
						title = URLEncoder.encode(title, "utf-8");
					} catch (UnsupportedEncodingException e1) {
						e1.printStackTrace();
					}
					if(url == null || "".equals(url)){
						Toast.makeText(this, "视频地址不能为空", Toast.LENGTH_SHORT).show();
						break;
					} 
					if(title == null || "".equals(title)){
						Toast.makeText(this, "视频名称不能为空", Toast.LENGTH_SHORT).show();
						break;
					}
					// Falls back to -1 when no uid is stored, and that value is sent as it is.
					int uid = getSharedPreferences("user_info", MODE_PRIVATE).getInt("login_uid", -1);
					final String param = "?uid="+uid+"&title="+title+"&url="+url;
					pd = new ProgressDialog(this);
					// Not cancelable, so the dialog stays until the worker posts a result, which
					// blocks a second submit in the meantime.
					pd.setCancelable(false);
					pd.setMessage("上传中...");
					pd.show();
					new Thread(new Runnable() {
						@Override
						public void run() {
							HttpURLConnection conn = null;
							try {
								conn = (HttpURLConnection) new URL(getString(R.string.get_xcode) + param + "&xcode_k=uid,title,url").openConnection();
								conn.setConnectTimeout(5000);
								if(conn.getResponseCode() == 200){
									String xcode = new String(UtilTools.read(conn.getInputStream()));
									// The whole response body is taken as the code and appended to
									// the second URL as it is. An empty body falls through to the
									// failure path.
									if(xcode != null && !"".equals(xcode)){
										// The first connection is closed before conn is reused,
										// because finally disconnects only the latest one.
										conn.disconnect();
										conn = (HttpURLConnection) new URL(getString(R.string.upload_url)+param+"&xcode="+xcode).openConnection();
										conn.setConnectTimeout(5000);
										if(conn.getResponseCode() == 200){
											handler.post(new Runnable() {
												@Override
												public void run() {
													// pd is nulled after dismissing, so whichever posted
													// task runs never dismisses the same dialog twice.
													if(pd != null){
														pd.dismiss();
														pd = null;
													}
													Toast.makeText(UploadVidoActivity.this, "视频上传成功", Toast.LENGTH_SHORT).show();
													// The inputs are captured as finals so this posted
													// task can clear them after a success.
													urlInput.setText("");
													titleInput.setText("");
												}
											});
											// Returning skips the failure throw below, and finally
											// still disconnects.
											return;
										}
									}
								}
								// Any other answer fails as an error does, so the dialog closes.
								throw new IOException("upload refused");
							} catch (Exception e) {
								e.printStackTrace();
								handler.post(new Runnable() {
									@Override
									public void run() {
										if(pd != null){
											pd.dismiss();
											pd = null;
										}
										Toast.makeText(UploadVidoActivity.this, getString(R.string.network_timeout), Toast.LENGTH_SHORT).show();
									}
								});
							} finally{
								if(conn != null) conn.disconnect();
							}
						}
					}).start();
				}
				break;
		}
	}

	
	
}
