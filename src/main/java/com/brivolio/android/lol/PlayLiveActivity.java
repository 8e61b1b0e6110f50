/*
 * Plays a live video stream whose address arrives URL-encoded in the intent, and layers on it a
 * tap-toggled control bar, a sliding comment panel, and edge-swipe volume and brightness gestures.
 * Taps on the video show the top bar and comment button, and hideRunnable, posted on the shared UI
 * handler, hides them 3 s after the last tap. A startup watcher thread polls every 500 ms until
 * the playback position moves, then hides the pre-play guide and starts check(), which counts
 * stalled polls to show a buffering indicator and a no-network toast. Comments load page by page
 * on background threads and are applied on the UI thread through handler, with commentPage,
 * isLoading and commentData linking getCommentData, updateCommentUi and the list's scroll
 * listener. Posting a comment first fetches an xcode token, then POSTs the form, and reloads page
 * 1 when the post succeeds.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.baidu.mobstat.StatService;

import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class PlayLiveActivity extends Activity implements MediaPlayer.OnErrorListener,MediaPlayer.OnPreparedListener
{
	/**
	 * Video id from the intent, -1 when the extra is absent; it is sent with every comment fetch
	 * and post.
	 */
	private int vid;
	private VideoView videoView;
	private ImageView imgShow;
	private RelativeLayout top;
	/**
	 * Created when the activity is built on the main thread, so every post runs on the UI thread;
	 * the background threads make all view changes through it.
	 */
	private Handler handler=new Handler();
	/**
	 * Removed and re-posted on each show, so the overlay hides 3 s after the latest tap rather
	 * than the first one.
	 */
	private Runnable hideRunnable=new Runnable()
	{
		@Override
		public void run()
		{
			imgShow.setVisibility(View.GONE);
			top.setVisibility(View.GONE);
			showControl=false;
		}//强制隐藏界面
	};
	/**
	 * showControl drives the tap toggle; showLoading makes each stall post the buffering indicator
	 * once and hide it once.
	 */
	private boolean showControl,showLoading;
	/**
	 * currentPos is the last polled position; posCount counts consecutive polls in which it did
	 * not change.
	 */
	private int currentPos,posCount;
	private ArrayList<Map<String,String>>commentData;
	private SimpleAdapter commentAdapter;
	private ListView commentListView;
	/**
	 * isUiShowed is read by the swipe handler, showedComment makes the next video tap close the
	 * panel, and isLoading keeps scrolling from starting a second page fetch.
	 */
	private boolean isUiShowed,showedComment,isLoading;
	/**
	 * Next page to request: initCommentList resets it to 1 and updateCommentUi increments it after
	 * each page is shown.
	 */
	private int commentPage;
	private TextView footer;
	private LinearLayout commentContent;
	/**
	 * Ends the startup watcher loop; set once playback moves or when the activity pauses.
	 */
	private boolean checkFlag;
	/**
	 * While true, editor send actions are ignored, which limits sending to one comment per 3 s.
	 */
	private boolean hasSend;
	private GestureDetector mGestureDetector;
	private AudioManager mAudioManager;
	private View mVolumeBrightnessLayout;
	private ImageView mOperationBg;
	private ImageView mOperationPercent;
	private int mMaxVolume;
	/**
	 * mVolume and mBrightness use -1 to mean no gesture in progress; the first slide event stores
	 * the baseline and endGesture clears it.
	 */
	private int mVolume=-1;
	private float mBrightness=-1f;
	String pagename;
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// Sensor landscape needs API level 9, so older devices keep the default orientation.
		if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD) setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		setContentView(R.layout.activity_play_live);
		vid=getIntent().getIntExtra("vid",-1);
		pagename = getIntent().getStringExtra("name");
		System.out.println(pagename);
		mAudioManager=(AudioManager)getSystemService(AUDIO_SERVICE);
		mMaxVolume=mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		mVolumeBrightnessLayout=findViewById(R.id.operation_volume_brightness);
		mOperationBg=(ImageView)findViewById(R.id.operation_bg);
		mOperationPercent=(ImageView)findViewById(R.id.operation_percent);
		mGestureDetector = new GestureDetector(this, new MyGestureListener());
		
		TextView t=(TextView)findViewById(R.id.play_title_name);
		t.setText(getIntent().getStringExtra("name"));
		imgShow=(ImageView)findViewById(R.id.show_comment);
		commentContent=(LinearLayout)findViewById(R.id.comment_content);
		top=(RelativeLayout)findViewById(R.id.play_func);
		EditText et=(EditText)findViewById(R.id.send_comment);
		et.setVisibility(View.VISIBLE);
		et.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			@Override
			public boolean onEditorAction(TextView v,int actionId,KeyEvent event)
			{
				// Returning true consumes the action, so on empty text the keyboard stays open;
				// after a send, false lets the default handling run.
				boolean action=false;
				if(!hasSend)
				{
					EditText et=(EditText)findViewById(R.id.send_comment);
					String res=et.getText().toString();
					if(res==null||"".equals(res))
					{
						action=true;
						Toast.makeText(PlayLiveActivity.this,"评论内容不能为空",Toast.LENGTH_SHORT).show();
					}else
					{
						// The flag is set before the request and cleared by a delayed post
						// whatever the outcome, so two Enter presses 1 s apart send only once.
						hasSend=true;
						new Handler().postDelayed(new Runnable()
						{
							@Override
							public void run()
							{
								hasSend=false;
							}//延迟3S后操作
						},3000);
						sendComment(res);
						InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
						imm.hideSoftInputFromWindow(et.getWindowToken(),0);
					}
				}
				return action;
			}
		});
		
		// Kept in a field so onError can reload the same stream.
		path=getIntent().getStringExtra("intent_string");
		try
		{
			// If the charset were unsupported, path would keep its undecoded value.
			path=URLDecoder.decode(path,"utf-8");
		}catch(UnsupportedEncodingException e)
		{
			e.printStackTrace();
		}
		
		videoView=(VideoView)findViewById(R.id.video_view);
		videoView.setVideoPath(path);
		videoView.setOnErrorListener(this);
		videoView.setOnPreparedListener(this);
		videoView.setOnTouchListener(new View.OnTouchListener()
		{
			@Override
			public boolean onTouch(View v,MotionEvent event)
			{
				// The open comment panel takes priority: that tap only closes it and does not
				// toggle the overlay.
				if(showedComment) hideComment();//显示评论状态时点击关闭评论
				else if(showControl)
				{
					imgShow.setVisibility(View.GONE);top.setVisibility(View.GONE);
					isUiShowed=false;showControl=false;
				}else
				{
					imgShow.setVisibility(View.VISIBLE);top.setVisibility(View.VISIBLE);
					isUiShowed=true;showControl=true;
					handler.removeCallbacks(hideRunnable);
					handler.postDelayed(hideRunnable,3000);
				}
				// Returning false leaves the event to the VideoView's own touch handling.
				return false;
			}
		});
		// A nonzero position means frames are playing; the watcher then starts check() once and
		// hides the pre-play guide on the UI thread.
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				while(!checkFlag)
				{
					try
					{
						Thread.sleep(500);
					}catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					if(videoView!=null&&videoView.getCurrentPosition()!=0)
					{
						checkFlag=true;
						check();
						
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								findViewById(R.id.play_pre_info).setVisibility(View.GONE);
								findViewById(R.id.play_pre_img).setVisibility(View.GONE);
							}//隐藏播放前的引导
						});
					}
				}
			}
		}).start();
	}
	
	/**
	 * Polls every 500 ms while the video is playing and stops as soon as it is paused, stopped or
	 * the view is null. Example: position frozen for polls 1, 2, 3… gives posCount 1, 2, 3; at 2
	 * (about 1 s) the loading view shows, and at 4 and 8 (about 2 s and 4 s) a toast appears if no
	 * network is found. Any movement resets the count and hides the indicator.
	 */
	private void check()
	{
		new Thread(new Runnable()
		{
			@Override
			public void run()
			{
				try
				{
					while(videoView!=null&&videoView.isPlaying())
					{
						if(currentPos==videoView.getCurrentPosition())
						{
							posCount++;
							if(posCount>1&&!showLoading)
							{
								showLoading=true;
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										findViewById(R.id.play_cache_info).setVisibility(View.VISIBLE);
									}//显示Loading
								});
							}
							// A 0 result from checkNetworkInfo is treated as offline, here and in
							// the comment requests.
							if((posCount==4||posCount==8)&&UtilTools.checkNetworkInfo(PlayLiveActivity.this)==0)
							{
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										Toast.makeText(PlayLiveActivity.this,
												getString(R.string.no_network),
												Toast.LENGTH_LONG).show();
									}
								});
							}
						}else
						{
							currentPos=videoView.getCurrentPosition();
							posCount=0;
							if(showLoading)
							{
								showLoading=false;
								handler.post(new Runnable()
								{
									@Override
									public void run()
									{
										findViewById(R.id.play_cache_info).setVisibility(View.GONE);
									}//播放恢复时隐藏loading
								});
							}
						}
						try
						{
							Thread.sleep(500);
						}catch(InterruptedException e)
						{
							e.printStackTrace();
						}
					}
				}catch(Exception e)
				{
					e.printStackTrace();
				}
			}
		}).start();
	}
	
	@Override
	public void onResume()
	{
		super.onResume();
		// onPause stops playback, so resuming has to start it again.
		if(videoView!=null) videoView.start();
		StatService.onPageStart(this, "播放页-直播" + pagename);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Stopping playback makes isPlaying false, which also ends the check() loop.
		checkFlag=true;
		if(videoView!=null) videoView.stopPlayback();
		StatService.onPageEnd(this, "播放页-直播" + pagename);
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		if(videoView!=null)
		{
			videoView.stopPlayback();
			// Clearing the field also stops the polling loops, which test it for null.
			videoView=null;
		}
	}
	
	public void onClick(View v)
	{
		switch(v.getId())
		{
			case R.id.activity_back:
				finish();
				break;
			case R.id.show_comment:
				showedComment=true;
				top.setVisibility(View.GONE);
				commentContent.setVisibility(View.VISIBLE);
				// Slides the panel in from one full width to the right of its place over 200 ms.
				TranslateAnimation anim=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,1.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
				anim.setDuration(200);
				commentContent.startAnimation(anim);
				imgShow.setVisibility(View.GONE);
				// Each opening of the panel reloads the comments from page 1.
				initCommentList();
				break;
			case R.id.hide_comment:
				hideComment();
				break;
		}
	}
	
	private void hideComment()
	{
		showedComment=false;
		TranslateAnimation anim=new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,1.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f,TranslateAnimation.RELATIVE_TO_SELF,0.0f);
		anim.setDuration(200);
		commentContent.startAnimation(anim);
		// Visibility is set to GONE right after the slide-out animation starts.
		commentContent.setVisibility(View.GONE);
	}
	
	private void initCommentList()
	{
		findViewById(R.id.loading).setVisibility(View.VISIBLE);
		// The footer is created and added only on first use; later reloads reuse the same list and
		// footer.
		if(commentListView==null)
		{
			commentListView=(ListView)findViewById(R.id.comment_list_view);
			footer=new TextView(this);
			footer.setGravity(Gravity.CENTER);
			footer.setPadding(0,10,0,10);
			footer.setText("加载更多...");
			footer.setTextColor(Color.WHITE);
			commentListView.addFooterView(footer);
		}
		// The list stays hidden behind the loading view until the first page arrives.
		commentListView.setVisibility(View.GONE);
		commentPage=1;
		getCommentData();
	}
	
	private void getCommentData()
	{
		// Clearing isLoading when offline lets a later scroll to the bottom try again.
		if(UtilTools.checkNetworkInfo(this)==0)
		{
			Toast.makeText(this,getString(R.string.no_network),Toast.LENGTH_LONG).show();
			isLoading=false;
		}
		else
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					HttpURLConnection conn=null;
					try
					{
						// Requests 20 per page, the same size used for floor numbers and the
						// end-of-list test.
						String url=getString(R.string.get_comment_url)+"?page="+commentPage+"&num=20&vid="+vid+"&pub_id=42";
						conn=(HttpURLConnection)new URL(url).openConnection();
						conn.setConnectTimeout(5000);
						if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
						{
							String str=new String(UtilTools.read(conn.getInputStream()));
							if(str!=null&&!"".equals(str))
							{
								JSONObject jObject=new JSONObject(str);
								// A nonzero error_code is taken as no more data: page 1 shows the
								// empty list, later pages mark the footer.
								if(jObject.getInt("error_code")==0)
								{
									JSONArray jArr=jObject.getJSONObject("result").getJSONArray("list");
									// An empty list posts nothing, so the screen keeps its current
									// state.
									if(jArr!=null&&jArr.length()>0)
									{
										int num=jObject.getJSONObject("result").getInt("count");
										// Page 1 replaces the data; later pages append to the same
										// list the adapter holds, on the UI thread.
										if(commentPage==1) commentData=new ArrayList<Map<String,String>>();
										final ArrayList<Map<String,String>>rows=new ArrayList<Map<String,String>>();
										for(int i=0,j=jArr.length();i<j;i++)
										{
											Map<String,String>map=new HashMap<String,String>();
											JSONObject o=jArr.getJSONObject(i);
											map.put("nickname",o.getString("nickname"));
											// Floors count down from the total: with count 45 on
											// page 2, row i=0 gets 45-20-0 = 25楼.
											map.put("num",(num-(commentPage-1)*20-i)+"楼");
											map.put("time",o.getString("time"));
											map.put("comment",o.getString("comment"));
											rows.add(map);
										}
										if(rows.size()>0)
										{
											// Rows are built off the UI thread and appended on it,
											// so the adapter's list only changes there.
											handler.post(new Runnable()
											{
												@Override
												public void run()
												{
													commentData.addAll(rows);
													updateCommentUi();
												}
											});
										}
									}
								}else
								{
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											if(commentPage==1)
											{
												findViewById(R.id.loading).setVisibility(View.GONE);
												commentListView.setVisibility(View.VISIBLE);
											}else
											{
												footer.setText("没有了");
												Toast.makeText(getApplicationContext(),"没有啦",Toast.LENGTH_SHORT).show();
											}
										}
									});
								}
							}
						}
					}catch(Exception e)
					{
						e.printStackTrace();
					}finally
					{
						// Cleared on success and failure alike, so the next idle scroll to the
						// bottom can fetch again.
						isLoading=false;
						if(conn!=null) conn.disconnect();
					}
				}
			}).start();
		}
	}
	
	/**
	 * Must run on the UI thread after commentData holds the new rows. Page 1 builds the adapter
	 * and installs the scroll listener; later pages only notify the adapter. The increment at the
	 * end makes the next fetch ask for the following page.
	 */
	private void updateCommentUi()
	{
		findViewById(R.id.loading).setVisibility(View.GONE);
		commentListView.setVisibility(View.VISIBLE);
		if(commentPage==1)
		{
			// A first page shorter than 20 rows means there are no more pages.
			if(commentData.size()<20) footer.setText("没有了");
			commentAdapter=new SimpleAdapter(this,commentData,R.layout.inflate_comment,new String[]{"nickname","num","time","comment"},new int[]{R.id.user,R.id.position,R.id.time,R.id.content_comment_list});
			commentListView.setAdapter(commentAdapter);
			commentListView.setOnScrollListener(new AbsListView.OnScrollListener()
			{
				@Override
				public void onScrollStateChanged(AbsListView view,int scrollState)
				{
					// getCount()-1 is the footer row, so the fetch starts when scrolling stops
					// with the footer in view.
					if(!isLoading&&scrollState==SCROLL_STATE_IDLE&&view.getLastVisiblePosition()==view.getCount()-1)
					{
						isLoading=true;
						getCommentData();
					}
				}
				
				@Override
				public void onScroll(AbsListView view,int firstVisibleItem,int visibleItemCount,int totalItemCount)
				{
				}
			});
		}else
		{
			commentAdapter.notifyDataSetChanged();
		}
		commentPage++;
	}
	
	private String path;
	/**
	 * Two requests in a row: the first returns an xcode for the encoded content and vid, the
	 * second posts the comment together with that xcode.
	 */
	private void sendComment(final String con)
	{
		if(UtilTools.checkNetworkInfo(this)==0) Toast.makeText(this,getString(R.string.no_network),Toast.LENGTH_LONG).show();
		else
		{
			new Thread(new Runnable()
			{
				@Override
				public void run()
				{
					HttpURLConnection conn=null;
					try
					{
						String content=URLEncoder.encode(con,"utf-8");
						// xcode_k names the parameters that the xcode is computed over.
						String params="?content="+content+"&vid="+vid+"&xcode_k=content,vid";
						conn=(HttpURLConnection)new URL(getString(R.string.get_xcode)+params).openConnection();
						conn.setConnectTimeout(5000);
						if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
						{
							String xcode=new String(UtilTools.read(conn.getInputStream()));
							if(xcode!=null&&!"".equals(xcode))
							{
								StringBuffer sb=new StringBuffer();
								// The user id comes from shared preferences and is 0 when none is
								// stored.
								sb.append("uid="+getSharedPreferences("user_info",Context.MODE_PRIVATE).getInt("login_uid",0));
								sb.append("&xcode="+xcode);
								sb.append("&content="+content);
								sb.append("&title="+URLEncoder.encode("风云直播","utf-8"));
								sb.append("&pub_id="+42);
								sb.append("&vid="+vid);
								String url="http://v.iphone.app.example/bin/app_comment_create_live.php";
								// The content is already URL-encoded, so the body bytes are plain
								// ASCII whatever the default charset.
								byte[]data=sb.toString().getBytes();
								conn=(HttpURLConnection)new URL(url).openConnection();
								conn.setRequestMethod("POST");
								conn.setConnectTimeout(5000);
								conn.setDoInput(true);
								conn.setDoOutput(true);
								conn.setRequestProperty("Content-Type","application/x-www-form-urlencoded");
								conn.setRequestProperty("Content-Length",String.valueOf(data.length));
								OutputStream out=conn.getOutputStream();
								out.write(data);
								out.flush();
								// Only HTTP 200 counts as success; other responses end without a
								// message.
								if(conn.getResponseCode()==HttpURLConnection.HTTP_OK)
								{
									handler.post(new Runnable()
									{
										@Override
										public void run()
										{
											Toast.makeText(PlayLiveActivity.this,"发表成功", Toast.LENGTH_LONG).show();
											EditText et=(EditText)findViewById(R.id.send_comment);
											et.setText("");
											// Reloading from page 1 puts the new comment in the
											// list.
											initCommentList();
										}
									});
								}
								out.close();
							}
						}
					}catch(Exception e)
					{
						e.printStackTrace();
						// Any failure in either request shows the same retry toast.
						handler.post(new Runnable()
						{
							@Override
							public void run()
							{
								Toast.makeText(PlayLiveActivity.this,"连接超时请重试",Toast.LENGTH_LONG).show();
							}
						});
					}finally
					{
						if(conn!=null) conn.disconnect();
					}
				}
			}).start();
		}
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean result=false;
		// The gesture detector sees each event first; if it consumes the event, the activity's
		// default handling is skipped.
		if(mGestureDetector.onTouchEvent(event)) result=true;
		else
		{
			switch(event.getAction()&MotionEvent.ACTION_MASK)
			{
				case MotionEvent.ACTION_MOVE:
					break;
				// When the detector does not consume an up event, endGesture runs here to clear
				// the baselines and hide the volume or brightness overlay 500 ms later.
				case MotionEvent.ACTION_UP:endGesture();break;//手势里的up会被覆盖，这里再添加
			}
			result=super.onTouchEvent(event);
		}
		return result;
	}
	
	private void endGesture()
	{
		mVolume=-1;
		mBrightness=-1f;
		handler.removeCallbacks(mDismiss);
		handler.postDelayed(mDismiss,500);
	}
	
	private Runnable mDismiss=new Runnable()
	{
		@Override
		public void run()
		{
			mVolumeBrightnessLayout.setVisibility(View.GONE);
		}
	};
	
	/**
	 * Only drags that start in the outer fifth of the screen width change something: the right
	 * edge sets volume, the left edge brightness.
	 */
	private class MyGestureListener extends GestureDetector.SimpleOnGestureListener
	{
		@Override
		public boolean onScroll(MotionEvent e1,MotionEvent e2,float distanceX,float distanceY)
		{
			if(isUiShowed)
			{
				isUiShowed=false;
				imgShow.setVisibility(View.GONE);top.setVisibility(View.GONE);
			}
			// Upward drags give a positive fraction of screen height, measured from the gesture's
			// start point, not from the previous event.
			float mOldX=e1.getX(),mOldY=e1.getY();
			int y=(int)e2.getRawY();
			DisplayMetrics disp=getResources().getDisplayMetrics();
			int windowWidth=disp.widthPixels,windowHeight=disp.heightPixels;
			// With a screen 1280 px wide, a start x above 1024 changes volume, below 256
			// brightness, and anything between does nothing.
			if(mOldX>windowWidth*4.0/5) onVolumeSlide((mOldY-y)/windowHeight);
			else if(mOldX<windowWidth/5.0) onBrightnessSlide((mOldY-y)/windowHeight);
			return super.onScroll(e1,e2,distanceX,distanceY);
		}
	}
	
	private void onVolumeSlide(float percent)
	{
		if(mVolume==-1)
		{
			mVolume=mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
			if(mVolume<0) mVolume=0;
			mOperationBg.setImageResource(R.drawable.video_volumn_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		// The fraction is scaled to volume steps and added to the baseline from the gesture's
		// start: with max 15, baseline 5 and a 0.4-height drag, index is 6+5 = 11.
		int index=(int)(mMaxVolume*percent)+mVolume;
		if(index>mMaxVolume) index=mMaxVolume;
		else if(index<0) index=0;
		mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC,index,0);
		ViewGroup.LayoutParams lp = mOperationPercent.getLayoutParams();
		// The bar gets index/max of the full bar's width, so 11 of 15 fills about 73 %.
		lp.width=findViewById(R.id.operation_full).getLayoutParams().width*index/mMaxVolume;
		mOperationPercent.setLayoutParams(lp);
	}
	
	private void onBrightnessSlide(float percent)
	{
		if(mBrightness<0)
		{
			mBrightness=getWindow().getAttributes().screenBrightness;
			// A negative window value means the system brightness is used, so the slide starts
			// from 0.5.
			if(mBrightness<=0.00f) mBrightness=0.50f;
			if(mBrightness<0.01f) mBrightness=0.01f;
			mOperationBg.setImageResource(R.drawable.video_brightness_bg);
			mVolumeBrightnessLayout.setVisibility(View.VISIBLE);
		}
		WindowManager.LayoutParams lpa=getWindow().getAttributes();
		// Baseline plus the drag fraction, clamped to [0.01, 1]: 0.5 with a 0.3-height upward drag
		// gives 0.8.
		lpa.screenBrightness=mBrightness+percent;
		if(lpa.screenBrightness>1.0f) lpa.screenBrightness=1.0f;
		else if(lpa.screenBrightness<0.01f) lpa.screenBrightness=0.01f;
		getWindow().setAttributes(lpa);
		ViewGroup.LayoutParams lp=mOperationPercent.getLayoutParams();
		lp.width=(int)(findViewById(R.id.operation_full).getLayoutParams().width*lpa.screenBrightness);
		mOperationPercent.setLayoutParams(lp);
	}
	
	/**
	 * Empty: playback is started by onResume calling start().
	 */
	@Override
	public void onPrepared(MediaPlayer mp)
	{
	
	}
	
	@Override
	public boolean onError(MediaPlayer mp,int what,int extra)
	{
		Log.i("LiveApp","what="+what+";extra="+extra);
		// Only a died media server reloads the same path and restarts playback; others are just
		// logged.
		// Returning true marks every error handled, so no completion callback follows.
		if(MediaPlayer.MEDIA_ERROR_SERVER_DIED==what)
		{
			if(videoView!=null)
			{
				videoView.stopPlayback();
			}
			videoView.setVideoPath(path);
			videoView.start();
		}
		return true;
	}
}
