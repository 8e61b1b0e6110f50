/*
 * Lets the user send feedback text and a contact as a form POST. submitFeedback checks the input
 * and the network, disables the submit button, appends OS release, brand, model and app version
 * code, then posts from a new thread. FeedbackHandler receives the outcome on the main thread,
 * shows a toast, re-enables the button and clears the fields on success. The handler holds the
 * activity only weakly, so a result arriving after the activity is gone is dropped.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;

import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class FeedbackActivity extends Activity{	
	/**
	 * Created in onCreate on the main thread, so the worker's messages are handled there.
	 */
	private FeedbackHandler feedbackHandler; //反馈消息提示的Handler
	@Override
	protected void onCreate(Bundle savedInstanceState){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		feedbackHandler = new FeedbackHandler(this);
	}
	
	//事件监听
	public void eventListen(View target){
		switch(target.getId()){
		case R.id.activity_back:
			onBackPressed();
			break;
		case R.id.feedback_submit:
			submitFeedback();
			break;
		}
	}
	
	//提交反馈信息
	private void submitFeedback(){
		final EditText etContent = (EditText) findViewById(R.id.feed_con);
		final EditText etContact = (EditText) findViewById(R.id.feed_concat);
		final String info;
		String content = etContent.getText().toString().trim();
		final String contactText = etContact.getText().toString().trim();
		//如果反馈内容为空，弹窗提示，终止操作
		if(content.equals("")){
			Toast.makeText(this, getString(R.string.no_feed_content), Toast.LENGTH_SHORT).show();
			return;
		}
		//如果无网络可用，终止操作
		if(UtilTools.checkNetworkInfo(this)==0){
			Toast.makeText(this, getString(R.string.no_network), Toast.LENGTH_SHORT).show();
			return;
		}
		
		//收集一些系统信息
		int versionCode = 0;
		try{
			PackageInfo packageInfo = this.getPackageManager().getPackageInfo(this.getPackageName(), 0);
			versionCode = packageInfo.versionCode;
		}catch(PackageManager.NameNotFoundException e1){
			e1.printStackTrace();
		}
		
		// Kept disabled until the handler reports a result, so one request is pending at a time.
		findViewById(R.id.feedback_submit).setEnabled(false);
		// Every colon is stripped, e.g. "a:b" becomes "ab".
		content = content.replace(":","");
		// For example "hello" becomes "hello --info(release;brand;model;code)" filled with the
		// device's values.
		info = content + " --info(" + Build.VERSION.RELEASE + ";" + Build.BRAND + ";"
			+ Build.MODEL + ";" + versionCode + ")";
		//在子线程中将信息反馈到服务器
		new Thread(new Runnable(){
			@Override
			public void run(){
				try{			
					Message message = Message.obtain();
					URL url = new URL(getString(R.string.question_url));
					// app_name is sent without URL encoding, unlike content and contact.
					String data = "device=1&app_name=" + getString(R.string.app_name_val) + "&content=" + URLEncoder.encode(info, "UTF-8") + "&contact=" + URLEncoder.encode(contactText, "UTF-8");
					byte[] bt = data.getBytes();
					HttpURLConnection HttpConn = (HttpURLConnection) url.openConnection();
					HttpConn.setConnectTimeout(5000);
					HttpConn.setRequestMethod("POST");
					HttpConn.setDoOutput(true);
					HttpConn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
					HttpConn.setRequestProperty("Content-Length", bt.length + "");
					OutputStream outputStream = HttpConn.getOutputStream();
					outputStream.write(bt);
					outputStream.flush();
					outputStream.close();
					// Any status other than 200, including other 2xx codes, is reported as a
					// failure.
					if(HttpConn.getResponseCode() == 200){
						message.getData().putBoolean("result", true);
					}else{
						message.getData().putBoolean("result", false);
					}
					HttpConn.disconnect();
					feedbackHandler.sendMessage(message);
				}catch(Exception e){
					e.printStackTrace();
					// A message without a result reads as a failure.
					feedbackHandler.sendEmptyMessage(0);
				}
			}
		}).start();
	}
	
	//百度统计：页面开始和结束
	@Override  
	public void onResume() {  
	    super.onResume();  
	    // The same page name is used in onPause so the start and end events pair up.
	    StatService.onPageStart(this,"意见反馈");  
	}
	
	@Override  
	public void onPause() {  
	    super.onPause();  
	    StatService.onPageEnd(this,"意见反馈");  
	}
	
	//在主线程中进行的Ui变化以及Toast弹窗提示信息采用Handler机制
	static class FeedbackHandler extends Handler{
		private WeakReference<FeedbackActivity> outClass;
		
		public FeedbackHandler(FeedbackActivity activity){
			outClass = new WeakReference<FeedbackActivity>(activity);
		}
		
		@Override
		//根据反馈结果进行提示
		public void handleMessage(Message message){
			FeedbackActivity feedBack = outClass.get();
			if(feedBack == null){
				return;
			}
			String str;
			if(message.getData().getBoolean("result")){
				str = feedBack.getString(R.string.thanks_feedback);
			}else{
				str = feedBack.getString(R.string.fail_feedback);
			}
			Toast.makeText(feedBack, str, Toast.LENGTH_LONG).show();
			// Re-enabled for both outcomes so the user can retry after a failure.
			feedBack.findViewById(R.id.feedback_submit).setEnabled(true);
			//通讯成功之后讲之前输入的内容进行清除
			if(message.getData().getBoolean("result")){
				EditText etContent = (EditText) feedBack.findViewById(R.id.feed_con);
				EditText etContact = (EditText) feedBack.findViewById(R.id.feed_concat);
				etContent.setText("");
				etContact.setText("");
			}else{
				// On failure two toasts are queued: the failure text first, then the timeout text.
				Toast.makeText(feedBack, feedBack.getString(R.string.network_timeout), Toast.LENGTH_LONG).show();
			}
		}
	}
}
