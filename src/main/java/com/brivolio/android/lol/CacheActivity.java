/*
 * Shows the app's video cache as two switchable pages: finished downloads (status 1) and downloads
 * in progress (status above 1). Both pages are loaded from DBOpenHelper. change rebuilds one page
 * and clears every list, adapter and selection map, so at most one page's data is non-null at a
 * time. Batch edit, select-all, start, pause and delete work on that page's list and its
 * position-keyed checked map, and update the database, the files and FileDownManage. MyHandler,
 * which exists only between onResume and onPause, takes progress, status and speed messages and
 * passes them to CachingAdapter. RateThread samples received bytes once a second and posts the
 * speed through that handler.
 */
package com.brivolio.android.lol;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.TrafficStats;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.brivolio.utils.FileSizeUtil;

import java.io.File;
import java.lang.ref.WeakReference;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 缓存管理Activity
 */
@SuppressLint("NewApi")
public class CacheActivity extends Activity {

	/**
	 * 已缓存列表Adapter
	 */
	private CachedAdapter cachedAdapter;
	
	/**
	 * 缓存中Adapter
	 */
	private CachingAdapter cachingAdapter;
	
	/**
	 * 已缓存列表数据
	 */
	private ArrayList<Map<String,Object>> cachedList;
	
	/**
	 * 缓存中列表数据
	 */
	private ArrayList<Map<String,Object>> cachingList;
	
	/**
	 *已缓存列表
	 */
	private ListView cachedListView;
	
	/**
	 * 缓存中列表
	 */
	private ListView cachingListView;
	
	/**
	 * 已缓存中哪些项选中了
	 */
	static Map<Integer,Boolean> cachedCheckedList;
	
	/**
	 * 缓存中哪些项选中了
	 */
	static Map<Integer,Boolean> cachingCheckedList;
	
	/**
	 * 已缓存中列表中的项是否可以批量选中
	 */
	static boolean cachedCheckable;
	
	/**
	 * 缓存中列表中的项是否可以批量选中
	 */
	static boolean cachingCheckable;
	
	/**
	 * 下载进度与下载速度更新Handler
	 */
	static MyHandler cacheHandler;
	
	/**
	 * Delete-progress dialog; it is created and dismissed within a single call to cachedDelete or
	 * cachingDelete.
	 */
	private ProgressDialog pd;
	/**
	 * The running speed sampler, if any. Every place that replaces or drops it calls stopRate
	 * first, so no more than one loop keeps posting speed updates.
	 */
	private RateThread rateThread;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_cache);
		// The screen is kept on while this page is visible, so progress stays in view during long
		// downloads.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 保持屏幕常亮
		// 显示存储空间信息
		TextView textMem = (TextView) findViewById(R.id.sdcard_info);
		// getCardinfo may also show toasts for cache size and free space, so those checks run once
		// each time the activity is created.
		textMem.setText(getCardinfo());
	}

	@Override
	public void onResume() {
		super.onResume();
		// A new handler is made on every resume and cleared in onPause. Background senders must
		// check it for null, as RateThread does.
		cacheHandler = new MyHandler(this);
		
		// 百度统计
    	StatService.onPageStart(this, "缓存页");
    	
    	
		// The download manager is started whenever the page comes back to the foreground. The
		// "show" extra then picks the page, and it defaults to 0, the cached page.
		FileDownManage.getInstance(this.getApplicationContext()).start();
		change(getIntent().getIntExtra("show", 0));
	}
	
	 @Override
	    public void onPause() {
	        super.onPause();
	        // 百度统计
	        StatService.onPageEnd(CacheActivity.this, "缓存页");
	        // Lists, views and selection state are dropped on pause and rebuilt by change in
	        // onResume. Nothing from the previous view survives a pause.
	        cachedAdapter = null;
	        cachingAdapter = null;
	        cachedList = null;
	        cachingList = null;
	        cachedListView = null;
	        cachingListView = null;
	        cachedCheckedList = null;
	        cachingCheckedList = null;
	        // The speed loop is stopped before the handler is cleared, so it stops posting speed
	        // updates.
	        if(rateThread!=null){
	        	rateThread.stopRate();
	        	rateThread = null;
	        }
	        cacheHandler = null;
	    }

	/**
	 * Shared click target for the buttons that name this method in the layout. The view id picks
	 * the action, and ids that are not listed do nothing.
	 */
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.edit_cache:// 进入可批量选中状态
			editCache();
			break;
		case R.id.finish_cache:// 取消可批量选中\完成状态
			finishCache();
			break;
		case R.id.cached_title:// 切换至已缓存页面
			change(0);
			break;
		case R.id.caching_title:// 切换至缓存中页面
			change(1);
			break;
		case R.id.check_cached_video:// 已缓存页面全选与全不选操作
			checkCached();
			break;
		case R.id.delete_cached:// 已缓存页面删除操作
			cachedDelete();
			break;
		case R.id.check_caching_video:// 缓存页面全选与全不选操作
			checkCaching();
			break;
		case R.id.start_video:// 缓存页面开始操作
			startDown();
			break;
		case R.id.pause_video:// 缓存页面暂停操作
			pauseDown();
			break;
		case R.id.delete_caching:// 缓存页面删除操作
			cachingDelete();
			break;
		}
	}
	
	/**
	 * 暂停视频下载
	 */
	private void pauseDown(){
		// Only checked rows with status 3 or 4 are changed to 2. Rows already at 2 are left as
		// they are, so pausing twice is harmless.
		if(cachingCheckedList!=null&&cachingCheckedList.size()>0){
			boolean needStop = false;
			for(int i=0;i<cachingList.size();i++){
				if(Boolean.TRUE.equals(cachingCheckedList.get(i))){
					int stat = (Integer)cachingList.get(i).get("status");
					if(stat>2){
						DBOpenHelper.getInstance(this).updateStatus((Integer)cachingList.get(i).get("vid"),2);
						cachingList.get(i).put("status", 2);
						// Status 4 is the row the manager is downloading right now. Only pausing
						// that row needs the manager restarted and the speed sampler stopped.
						if(stat==4){
							needStop = true;
						}
					}
				}
			}
			// notifyDataSetInvalidated runs even if no row changed, because at least one row was
			// checked.
			cachingAdapter.notifyDataSetInvalidated();
			if(needStop){
				FileDownManage.getInstance(this.getApplicationContext()).reStart();
				if(rateThread!=null){
					rateThread.stopRate();
					rateThread = null;
				}
			}
		}
	}
	
	/**
	 * 开始视频下载
	 */
	private void startDown(){
		if(cachingCheckedList!=null&&cachingCheckedList.size()>0){
			boolean needStart = false;
			for(int i=0;i<cachingList.size();i++){
				if(Boolean.TRUE.equals(cachingCheckedList.get(i))){
					// Only rows with status 2 move to 3. The manager is restarted and the list
					// redrawn only when at least one row changed.
					if((Integer)cachingList.get(i).get("status")==2){
						DBOpenHelper.getInstance(this).updateStatus((Integer)cachingList.get(i).get("vid"),3);
						cachingList.get(i).put("status", 3);
						needStart = true;
					}
				}
			}
			if(needStart){
				FileDownManage.getInstance(this.getApplicationContext()).start();
				cachingAdapter.notifyDataSetInvalidated();
			}
		}
	}
	
	/**
	 * 已缓存删除
	 */
	private void cachedDelete(){
		if(cachedCheckedList!=null&&cachedCheckedList.size()>0){
			pd = new ProgressDialog(this);//显示删除中对话框
			pd.setMessage(getString(R.string.deleting));
			pd.setCancelable(false);
			pd.show();
			
        	//m3u8或mp4视频缓存目录
        	String path = UtilTools.getAppFilePath(CacheActivity.this,"cache/vid");
        	// An empty path means the cache folder could not be resolved. In that case nothing is
        	// deleted from the database or disk, but the dialog is still shown and dismissed.
        	if(!"".equals(path)){
        		Log.i("aa", "cachedCheckedList="+cachedCheckedList.toString());
        		// The loop runs from the last index down, so removing row i does not shift the
        		// rows that are still to be checked. For example, with rows 0 to 3 and rows 1 and
        		// 3 checked, row 3 goes first and row 1 keeps its index.
        		for(int i=cachedList.size()-1;i>=0;i--){
        			if(Boolean.TRUE.equals(cachedCheckedList.get(i))){
        				int vid = (Integer)cachedList.get(i).get("vid");
        				int type = (Integer) cachedList.get(i).get("type");
        				//从数据库中删除
        				DBOpenHelper.getInstance(this.getApplicationContext()).delete(vid);
        				//从下载列表中移除
	        			cachedList.remove(i);
	        			// The checked map is keyed by position. Removing key i drops only that
	        			// entry, and keys for later positions are not renumbered.
	        			cachedCheckedList.remove(i);
	        			// Type 1 rows are m3u8 downloads stored as a folder named after the vid.
	        			// Type 2 rows are a single vid.mp4 file, which also has a log entry to
	        			// delete.
	        			if (type == 1) {//删除m3u8
	        				delDirForM3u8(vid,path);
	        			}else if(type == 2){//删除mp4
	        				// The path ends with a separator, so vid 12 resolves to path +
	        				// "12.mp4".
	        				File file = new File(path+vid+".mp4");
	        				if(file.exists()){
	        					file.delete();
	        				}
	        				DBOpenHelper.getInstance(this.getApplicationContext()).deleteLog(vid);
	        			}
        			}
        		}
        		cachedAdapter.notifyDataSetInvalidated();//通知数据修改
        	}
        	// The dialog is opened and closed in the same call on the UI thread. It is dismissed
        	// even when the path is empty.
        	pd.dismiss();
        	pd = null;
		}
	}
	
	/**
	 * 缓存删除
	 */
	private void cachingDelete(){
		if(cachingCheckedList!=null&&cachingCheckedList.size()>0){
			pd = new ProgressDialog(this);//显示删除中对话框
			pd.setMessage(getString(R.string.deleting));
			pd.setCancelable(false);
			pd.show();
        	//m3u8或mp4视频缓存目录
        	String path = UtilTools.getAppFilePath(CacheActivity.this,"cache/vid");
        	if(!"".equals(path)){
        		Log.i("aa", "cachingCheckedList="+cachingCheckedList.toString());
        		// Same reverse walk as cachedDelete. The difference is that each checked row is
        		// deleted from disk before it is removed from the list.
        		for(int i=cachingList.size()-1;i>=0;i--){
        			if(Boolean.TRUE.equals(cachingCheckedList.get(i))){
        				int vid = (Integer)cachingList.get(i).get("vid");
        				int type = (Integer) cachingList.get(i).get("type");
        				//如果是正在下载中，先停止下载
        				if(DBOpenHelper.getInstance(this.getApplicationContext()).getVIdeoCacheStatus(vid)==4){
        					FileDownManage.getInstance(this.getApplicationContext()).reStart();
        					if(rateThread!=null){
        						rateThread.stopRate();
        						rateThread = null;
        					}
        				}
        				//从数据库中删除
        				DBOpenHelper.getInstance(this.getApplicationContext()).delete(vid);
        				//删除文件
        				if (type == 1) {//删除m3u8
        					delDirForM3u8(vid,path);
	        			}else if(type == 2){//删除mp4
	        				File file = new File(path+vid+".mp4");
	        				if(file.exists()){
	        					file.delete();
	        				}
        					// Exceptions from deleting the log are caught here, so the row is
        					// still removed from the list afterwards.
        					try {//mp4不使用文件切片，所以需要删除记录文件
        						DBOpenHelper.getInstance(this.getApplicationContext()).deleteLog(vid);
							} catch (Exception e) {
								e.printStackTrace();
							}
	        			}
        				// Rows are removed from the list and map only after the database and files
        				// are handled, the reverse of the order in cachedDelete.
        				cachingList.remove(i);
	        			cachingCheckedList.remove(i);
        			}
        		}
        		cachingAdapter.notifyDataSetInvalidated();//通知数据修改
        	}
        	pd.dismiss();
        	pd = null;
		}
	}
	
	/**
	 * 删除m3u8目录文件
	 * @param vid
	 * @param path 目录位置
	 */
	private void delDirForM3u8(int vid,String path){
		// The trailing separator makes this the vid's folder, for example path + "12/".
		File file = new File(path+vid+"/");
		if(file.exists()&&file.isDirectory()){//删除目录
			File[] tmp = file.listFiles();
			// Only the folder's direct children are deleted. The folder itself can then be deleted
			// once it is empty.
			for(int j=0;j<tmp.length;j++){//将目录下文件删除
				tmp[j].delete();
			}
			file.delete();//删除目录
		}
	}
	
	/**
	 * 进入可批量操作状态
	 */
	private void editCache(){
		// Edit mode applies to whichever list is loaded and non-empty. change always leaves the
		// other list null, so this is the page being shown. If both lists are empty, nothing
		// changes and the edit buttons stay as they are.
		if(cachedList!=null&&cachedList.size()>0){
			findViewById(R.id.cached_opt).setVisibility(View.VISIBLE);
			cachedCheckable = true;
			// Multiple choice lets the ListView keep each row's checked state. The click listeners
			// copy that state into the static map.
			cachedListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			cachedAdapter.notifyDataSetChanged();
			Button checkButton = (Button) findViewById(R.id.check_cached_video);
			checkButton.setText(getString(R.string.all_check));
		}else if(cachingList!=null&&cachingList.size()>0){
			findViewById(R.id.caching_opt).setVisibility(View.VISIBLE);
			cachingCheckable = true;
			cachingListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
			cachingAdapter.notifyDataSetChanged();
			Button check = (Button) findViewById(R.id.check_caching_video);
			check.setText(getString(R.string.all_check));
		}else{
			return;
		}
		
		// The edit and finish buttons are swapped only after one of the two pages has entered edit
		// mode.
		findViewById(R.id.edit_cache).setVisibility(View.GONE);
		findViewById(R.id.finish_cache).setVisibility(View.VISIBLE);
	}
	
	/**
	 * 全选与全不选操作
	 */
	private void checkCaching(){
		if(cachingList!=null&&cachingList.size()>0){
			Button checkButton = (Button) findViewById(R.id.check_caching_video);
			// The button text acts as the toggle state. If it reads "all check", every row is
			// checked and the text changes to "all check no"; otherwise every row is cleared.
			if(getString(R.string.all_check).equals(checkButton.getText())){
				checkButton.setText(getString(R.string.all_check_no));
				if(cachingCheckedList==null){
					// The map can be null here, because change and finishCache reset it. It is
					// created on first use and filled for every position from 0 to size minus 1.
					cachingCheckedList = new HashMap<Integer,Boolean>();
				}
				for(int i=0,j=cachingList.size();i<j;i++){
					cachingCheckedList.put(i, true);
				}
			}else{
				checkButton.setText(getString(R.string.all_check));
				if(cachingCheckedList==null){
					cachingCheckedList = new HashMap<Integer,Boolean>();
				}
				for(int i=0,j=cachingList.size();i<j;i++){
					cachingCheckedList.put(i, false);
				}
			}
			cachingAdapter.notifyDataSetChanged();
		}
	}
	
	/**
	 * 全选与全不选操作
	 */
	private void checkCached(){
		if(cachedList!=null&&cachedList.size()>0){
			Button checkButton = (Button) findViewById(R.id.check_cached_video);
			// Same toggle as checkCaching, applied to the cached page's list, map and button.
			if(getString(R.string.all_check).equals(checkButton.getText())){
				checkButton.setText(getString(R.string.all_check_no));
				if(cachedCheckedList==null){
					cachedCheckedList = new HashMap<Integer,Boolean>();
				}
				for(int i=0,j=cachedList.size();i<j;i++){
					cachedCheckedList.put(i, true);
				}
			}else{
				checkButton.setText(getString(R.string.all_check));
				if(cachedCheckedList==null){
					cachedCheckedList = new HashMap<Integer,Boolean>();
				}
				for(int i=0,j=cachedList.size();i<j;i++){
					cachedCheckedList.put(i, false);
				}
			}
			cachedAdapter.notifyDataSetChanged();
		}
	}

	/**
	 * 取消可批量操作状态
	 */
	private void finishCache(){
		// The page is chosen by whether its list is non-null, not by whether it has rows. A cached
		// page with zero rows still leaves edit mode here.
		if(cachedList!=null){
			findViewById(R.id.cached_opt).setVisibility(View.GONE);
			cachedCheckable = false;
			// Clearing the map drops every selection, so the next edit starts with nothing
			// checked.
			cachedCheckedList = null;
			cachedListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			cachedAdapter.notifyDataSetInvalidated();
		}else if(cachingList!=null){
			findViewById(R.id.caching_opt).setVisibility(View.GONE);
			cachingCheckable = false;
			cachingCheckedList = null;
			cachingListView.setChoiceMode(ListView.CHOICE_MODE_NONE);
			cachingAdapter.notifyDataSetInvalidated();
		}else{
			return;
		}
		findViewById(R.id.edit_cache).setVisibility(View.VISIBLE);
		findViewById(R.id.finish_cache).setVisibility(View.GONE);
	}

	/** 转换显示内容，0表示已缓存页面，1表示缓存中页面 **/

	private void change(int num) {
		// Every list, adapter, flag and map for both pages is reset first, so no selection or edit
		// mode carries over between pages. A value other than 0 or 1 only does this reset and
		// shows the edit button.
		cachedList = null;
		cachingList = null;
		cachedAdapter = null;
		cachingAdapter = null;
		cachedCheckable = false;
		cachingCheckable = false;
		cachedCheckedList = null;
		cachingCheckedList = null;
		findViewById(R.id.edit_cache).setVisibility(View.VISIBLE);
		findViewById(R.id.finish_cache).setVisibility(View.GONE);
		
		ImageView cached = (ImageView) findViewById(R.id.cached_title);
		ImageView caching = (ImageView) findViewById(R.id.caching_title);

		if (num == 0) {
			cachedCheckable = false;
			cached.setImageResource(R.drawable.cached_title_focus);
			caching.setImageResource(R.drawable.caching_title);
			
			findViewById(R.id.cached_content).setVisibility(View.VISIBLE);
			findViewById(R.id.caching_content).setVisibility(View.GONE);
			findViewById(R.id.cached_opt).setVisibility(View.GONE);
			// The cached page is rebuilt from the database each time it is shown. For example,
			// handler message 1 calls change(0) to reload it.
			initCachedList();// 填充已缓存页面列表
		} else if (num == 1) {
			cachingCheckable = false;
			findViewById(R.id.cached_content).setVisibility(View.GONE);
			findViewById(R.id.caching_content).setVisibility(View.VISIBLE);
			cached.setImageResource(R.drawable.cached_title);
			caching.setImageResource(R.drawable.caching_title_focus);
			
			findViewById(R.id.caching_opt).setVisibility(View.GONE);
			initCachingList();// 填充缓存中页面列表
		}
	}
	
	/**
	 * 初始化已缓存页面列表
	 */
	private void initCachedList(){
		// Status 1 selects finished downloads.
		cachedList = DBOpenHelper.getInstance(CacheActivity.this).getCacheItem(" where status=1");
        if (cachedList.size()>0) {
        	cachedListView = (ListView)findViewById(R.id.cached_list);
        	cachedListView.setVisibility(View.VISIBLE);
        	findViewById(R.id.no_cached).setVisibility(View.GONE);
        	
        	//m3u8或mp4视频缓存目录
        	String path = UtilTools.getAppFilePath(CacheActivity.this,"cache/vid");
        	// The loop below runs only when there is at least one row, so the adapter is created
        	// only for a non-empty list.
        	System.out.println(path+"---------------------");
        	//计算size
        	for(int i=0,q=cachedList.size();i<q;i++){
    			Map<String, Object> item = cachedList.get(i);
        		int fsize = Integer.parseInt(item.get("fsize").toString());
        		int type = (Integer) item.get("type");
        		int vid = (Integer) item.get("vid");
        		
        		// An m3u8 row whose stored size is under 1000 bytes is treated as unknown. Its
        		// size is recomputed from the files on disk and saved back to the database.
        		if(fsize<1000&&type==1){
        			fsize = recalcM3u8Size(vid);
        		}
        		// The size is shown in units of 1,000,000 bytes with one decimal place. For
        		// example, 1234567 bytes gives "1.2M".
        		item.put("size",new DecimalFormat("#.0").format((double)fsize/1000000)+"M");
    			//判断文件是否存在，1存在，0不存在
        		int exists = 0;
	            // "exists" tells the click listener whether the media is still on disk. For type 1
	            // the vid folder must exist; for type 2 the .mp4 file must exist. Any other type
	            // stays 0.
	            if (type == 1){
					File file1 = new File(path+vid+"/");
					if(file1.exists()&&file1.isDirectory()){
						exists = 1;
					}else{
						exists = 0;
					}
	            }
	            else if(type == 2){
					File file2 = new File(path+vid+".mp4");
					if(file2.exists()){
						exists = 1;
					}else{
						exists = 0;
					}
	            }
	            item.put("exists", exists);
    			cachedList.set(i, item);
        	
	            // The adapter, its binding and the click listener are all set inside the loop.
	            // Each pass rebinds the same list object, so the list ends up fully annotated.
	            cachedAdapter = new CachedAdapter(getApplicationContext(), cachedList);
	            cachedListView.setAdapter(cachedAdapter);
	            cachedListView.setOnItemClickListener(new CachedListen());
        	}
        }else{
        	findViewById(R.id.no_cached).setVisibility(View.VISIBLE);
        	findViewById(R.id.cached_list).setVisibility(View.GONE);
        }
	}
	
	/**
	 * 初始化缓存中列表
	 */
	private void initCachingList(){
    	// Every status above 1 counts as still in progress.
    	cachingList = DBOpenHelper.getInstance(CacheActivity.this).getCacheItem(" where status>1");
        if (cachingList.size()>0) {
        	
        	cachingListView = (ListView)findViewById(R.id.caching_list);
        	cachingListView.setVisibility(View.VISIBLE);
        	findViewById(R.id.no_caching).setVisibility(View.GONE);
        	int percent = 0;
        	for(int i=0,q=cachingList.size();i<q;i++){
    			Map<String, Object> item = cachingList.get(i);
    			// The sizes are converted to float so the ratio is not cut off by integer
    			// division. For example, 250 of 1000 gives 25.
    			float csize = (Integer)item.get("csize");
    			float fsize = (Integer)item.get("fsize");
    			// When fsize is 0, percent keeps the previous row's value. On the first row that
    			// value is 0.
    			if(fsize>0){
    				percent = (int) ((csize/fsize)*100);
    			}
    			item.put("percent", percent+"");
    			// Each running row restarts the speed sampler. initRate stops the previous one
    			// first, so only one sampler is left.
    			if((Integer)item.get("status")==4){// 正在下载
    				initRate();
    			}
    			cachingList.set(i, item);
        	}
		
	        // This adapter gets the activity as its context, while the cached adapter gets the
	        // application context.
	        cachingAdapter = new CachingAdapter(this, cachingList);
	        cachingListView.setAdapter(cachingAdapter);
	        cachingListView.setOnItemClickListener(new CachingListen());
        }else{
        	findViewById(R.id.no_caching).setVisibility(View.VISIBLE);
        	findViewById(R.id.caching_list).setVisibility(View.GONE);
        }
	}
	
	// 获取存储空间信息
	private String getCardinfo() {
		
        // StatFs reports totals in blocks, so total and free bytes are block count times block
        // size, then divided by 1024 three times to get GB.
        StatFs sf = new StatFs(UtilTools.getSdcardPath());
        long blockSize = sf.getBlockSize(); // 获取块大小
        long totalBlocks = sf.getBlockCount();// 获取总块数
        long availableBlocks = sf.getAvailableBlocks(); // 获取可用块数

        double allContent = (double) totalBlocks * blockSize / 1024 / 1024 / 1024; // 总大小GB
        double availableContent = (double) availableBlocks * blockSize/1024/1024/1024;// 可用大小
        
        
		
        String all = new DecimalFormat("#.00").format(allContent);
        // The "#.00" format gives no leading zero below 1. For example, 0.5 formats as ".50", so a
        // "0" is added in front to make "0.50".
        if(all.subSequence(0, 1).equals(".")){
        	all = 0+all;
        }
        //判断是否够2G(缓存判断)
        String path = UtilTools.getAppFilePath(this, "cache");
        // The app file path ends with a separator, which is cut off here to name the folder
        // itself. Without a download folder the path is "" and the size counts as 0.
        if(!"".equals(path)) path = path.substring(0, path.length()-1);
		File f = new File(path);
		Long cacheSize = 0L;
		try {
			// If the size lookup throws, cacheSize stays 0 and no warning is shown.
			cacheSize = FileSizeUtil.getFolderSize(f);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The divisions are on whole numbers, so 2.5 GiB becomes 2. The toast appears only once
		// the cache reaches 3 GiB.
		if(cacheSize/1024/1024/1024>2){
			Toast.makeText(this, "缓存已超过2G，请合理管理缓存", Toast.LENGTH_LONG).show();
		}
        String leave = new DecimalFormat("#.00").format(availableContent);
        if(leave.subSequence(0, 1).equals(".")){
        	// This check runs only when free space is below 1 GB, before the "0" is added. The
        	// digits after the point are read as a whole number. For example, 0.03 formats as
        	// ".03", which parses to 3, which is under 5, so the toast is shown.
        	if(Integer.parseInt(leave.substring(1, leave.length()))<5){
        		Toast.makeText(this, "剩余空间已不足500M", Toast.LENGTH_SHORT).show();
        	}
        	leave = 0+leave;
        }
        // The summary uses the formatted strings, so both values have two decimal places.
        return "你的存储空间:共 " + all + " GB" + " 剩余 " + leave + " GB";
    }
	
	/**
	 * m3u8格式视频大小与文件大小累加
	 * @param vid
	 * @return m3u8总文件大小
	 */
	private int recalcM3u8Size(int vid){
		// The size is counted from disk. It stays 0 when the path is empty or the vid folder is
		// missing, and the database is updated only when the folder exists.
		String path = UtilTools.getAppFilePath(CacheActivity.this,"cache/vid");
        int all = 0;
        if(!"".equals(path)){
    		File dir = new File(path+vid);
    		if(dir.exists()&&dir.isDirectory()){
	    		File[] fs = dir.listFiles();
	    		// Only direct children of the folder are counted, and their lengths are added as
	    		// bytes.
	    		for(int k=0,a=fs.length;k<a;k++){
	    			all += fs[k].length();
	    		}
	    		DBOpenHelper.getInstance(CacheActivity.this).updateM3u8Size(vid, all);
    		}
    	}
        return all;
	}
	
    /**
     * 显示下载速度 
     */
    private void initRate(){
    	// The previous sampler is stopped before a new one starts. stopRate only ends its loop
    	// after the current sleep.
    	if(rateThread!=null){
    		rateThread.stopRate();
    		rateThread = null;
    	}
		rateThread = new RateThread();
		rateThread.start();
    }
	
	/**
	 * 已缓存列表点击事件
	 */
	class CachedListen implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view,int position, long id) {
			// In edit mode a click only records the ListView's checked state for that position,
			// and the adapter redraws.
			if(cachedCheckable){//将点击的项选中
				if(cachedCheckedList==null){
					cachedCheckedList = new HashMap<Integer,Boolean>();
				}
				if(cachedListView.isItemChecked(position)){
				    cachedCheckedList.put(position, true);
				}else{
					cachedCheckedList.put(position, false);
				}
				cachedAdapter.notifyDataSetChanged();
				Log.i("aa", "cachedCheckedList value="+cachedCheckedList.toString());
			}else{//播放已缓存视频
				
				int exists = (Integer)cachedList.get(position).get("exists");
				// "exists" was set in initCachedList. A missing file shows an alert instead of
				// starting playback.
				if(exists==0){
					new AlertDialog.Builder(CacheActivity.this)
					.setMessage(R.string.alert_no_file)
					.setPositiveButton(R.string.sure, null)
					.show();
				}else{
					int type = (Integer)cachedList.get(position).get("type");
					int vid = (Integer)cachedList.get(position).get("vid");
					int sid = (Integer)cachedList.get(position).get("sid");
					String addr = cachedList.get(position).get("addr").toString();
					String name = cachedList.get(position).get("title").toString();
					String seasonName = cachedList.get(position).get("season_name").toString();//父标题
					Intent intent = new Intent(CacheActivity.this,PlayActivity.class);
					String con = "";
					//m3u8或mp4视频缓存目录
		        	String path = UtilTools.getAppFilePath(CacheActivity.this,"cache/vid");
		        	// The local URL is built from the row type: type 1 plays vid/vid.m3u8 inside
		        	// the folder, and type 2 plays vid.mp4. Other types leave con empty, so
		        	// nothing starts.
		        	if(!"".equals(path)){
		        		if (type == 1){
		        			con = "file://"+path+vid+"/"+vid+".m3u8";
		        		}
		        		else if(type == 2){
		        			con = "file://"+path+vid+".mp4";
		        		}
		        		if(!con.equals("")){
		        			// The play history is written on its own thread so the click does not
		        			// wait for it. PlayActivity then gets the local URL, stat 1, and empty
		        			// high and super addresses.
		        			new Thread(new AddPlayHistory(CacheActivity.this,vid,sid,name,seasonName,addr,"","")).start();
		        			intent.putExtra("intent_string", con);
		        			intent.putExtra("stat", 1);
		        			intent.putExtra("vid", vid);
		        			intent.putExtra("name", name);
		        			intent.putExtra("addr", addr);
		        			intent.putExtra("sid", sid);
		        			intent.putExtra("season_name",seasonName);
		        			intent.putExtra("addr_high", "");
		        			intent.putExtra("addr_super", "");
		        			startActivity(intent);
		        		}
	        		}
				}
			}
		}
		
	}

	/**
	 * 缓存中列表点击事件
	 */
	class CachingListen implements AdapterView.OnItemClickListener{

		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
			// Edit mode mirrors the ListView's checked state into the map, the same way
			// CachedListen does.
			if(cachingCheckable){//将点击的项选中
				if(cachingCheckedList==null){
					cachingCheckedList = new HashMap<Integer,Boolean>();
				}
				if(cachingListView.isItemChecked(position)){
				    cachingCheckedList.put(position, true);
				}else{
					cachingCheckedList.put(position, false);
				}
				Log.i("aa", "cachingCheckedList value="+cachingCheckedList.toString());
				cachingAdapter.notifyDataSetChanged();
			}else{//开始/暂停下载
				if(cachingList==null||cachingList.size()<position){
					return;
				}
				int vid = ((Integer)cachingList.get(position).get("vid")).intValue();
				// The current status is read from the database, because the row in the list may be
				// out of date.
				int status = DBOpenHelper.getInstance(CacheActivity.this.getApplicationContext()).getVIdeoCacheStatus(vid);
				int resStatus = 2;
				// A paused row (status 2) is moved to 3, but only if there is a network and, on a
				// mobile network, only if the "network_setting" preference allows it. Otherwise
				// MainActivity's handler is sent message 0 or 5, and nothing changes.
				if(status==2){//改为下载中
					SharedPreferences setting = getSharedPreferences("setting", MODE_PRIVATE);//读取设置
			    	Boolean is3g = setting.getBoolean("network_setting", false);
					int net = UtilTools.checkNetworkInfo(CacheActivity.this.getApplicationContext());
					if(net==0){//没有网络连接
						MainActivity.appHandler.sendEmptyMessage(0);
						return;
					}else if(net==2&&is3g==false){//2G/3G且不允许下载
						MainActivity.appHandler.sendEmptyMessage(5);
						return;
					}
					resStatus = 3;
				}
				// Any status other than 2 becomes 2, so the same click pauses a row that is
				// waiting or running.
				DBOpenHelper.getInstance(CacheActivity.this.getApplicationContext()).updateStatus(vid, resStatus);
				cachingAdapter.modifyStatus(position, resStatus);
				// Only pausing the running row (status 4) stops the sampler and the manager. The
				// manager is then started again, so it can go on with the other queued rows.
				if(resStatus==2&&status==4){//暂停
					if(rateThread!=null){
						rateThread.stopRate();
						rateThread = null;
					}
					FileDownManage.getInstance(CacheActivity.this.getApplicationContext()).stop();
				}
				FileDownManage.getInstance(CacheActivity.this.getApplicationContext()).start();
			}
		}
		
	}
	
	/**
	 * 下载进度与下载速度更新
	 */
	static class MyHandler extends Handler{
		/**
		 * A weak reference, so a queued message does not keep a closed activity in memory.
		 */
		private WeakReference<CacheActivity> activityRef;
    	public MyHandler(CacheActivity activity){
    		activityRef = new WeakReference<CacheActivity>(activity);
    	}
        @Override
        public void handleMessage(Message msg) {
        	CacheActivity activity = activityRef.get();
            // Message codes: 0 sets progress for a row (arg1, arg2); 1 reloads the cached page; 2
            // sets status arg2 on the row whose vid is arg1; 3 shows a speed string; 4 marks the
            // current download index and restarts the sampler.
            switch (msg.what) {
            case 0:
	            if(activity.cachingList!=null&&activity.cachingList.size()>0){//修改指定视频进度
	            	activity.cachingAdapter.setProgress(msg.arg1, msg.arg2);
	            }
                break;
            case 1:// 更新界面
            	activity.change(0);
            	break;
            case 2://修改指定视频的状态
            	if(activity.cachingList!=null&&activity.cachingList.size()>0&&activity.cachingAdapter!=null){
            		for(int i=0,j=activity.cachingList.size();i<j;i++){//修改状态
            			// The row is found by vid rather than by position, so the match still
            			// works after rows are deleted or reordered.
            			if(msg.arg1==((Integer)activity.cachingList.get(i).get("vid")).intValue()){
            				activity.cachingAdapter.modifyStatus(i, msg.arg2);
            			}
            		}
            	}
            	break;
            case 3://修改显示的视频下载速度
            	if(activity.cachingAdapter!=null){
            		activity.cachingAdapter.modifyRate(msg.obj.toString());
            	}
            	break;
            case 4://显示当前下载视频下载速度
            	if(activity.cachingAdapter!=null){
            		// After the running row changes, the sampler is restarted, so the speed shown
            		// applies to the new row.
            		activity.cachingAdapter.setCurrntDownIndex((Integer) msg.obj);
            		activity.initRate();
            	}
            	break;
            default:
            	break;
            }
        }
    }
	
	 /**
     * 定时获取下载速度
     */
    class RateThread extends Thread{
    	
    	@SuppressLint("NewApi") @Override
    	public void run(){
    		//android版本小于2.2或无网络连接
    		if(UtilTools.checkNetworkInfo(CacheActivity.this)<=0 || Build.VERSION.SDK_INT < Build.VERSION_CODES.FROYO){
    			return;
    		}
    		// If TrafficStats.UNSUPPORTED is returned, 0 is used instead, so the difference stays
    		// 0 and the speed shows as 0KB/s.
    		long init = TrafficStats.getTotalRxBytes()==TrafficStats.UNSUPPORTED?0:TrafficStats.getTotalRxBytes();
    		while(showRate){//线程判断
    			// The sample is taken before the one-second sleep, so each message covers the
    			// interval before it. For example, a difference of 204800 bytes is sent as
    			// "200KB/s".
    			long now = TrafficStats.getTotalRxBytes()==TrafficStats.UNSUPPORTED?0:TrafficStats.getTotalRxBytes();
    			try {
					sleep(1000);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
    			// The handler is null after onPause, so no message is posted once the page has
    			// paused.
    			if(cacheHandler!=null){
    				cacheHandler.sendMessage(Message.obtain(cacheHandler,3,Math.abs(now-init)/1024+"KB/s"));
    			}
    			init = now;
    		}
    		
    	}
    	/**
    	 * The loop flag. stopRate sets it to false, and the loop then ends after at most one more
    	 * sleep and post.
    	 */
    	private boolean showRate = true;
    	/**
    	 * 停止线程
    	 */
    	public void stopRate(){
    		showRate = false;
    	}
    }
    
    
}
