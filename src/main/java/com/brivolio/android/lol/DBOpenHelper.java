/*
 * Keeps a local SQLite store of cached videos, per-thread download progress and category-to-season
 * lists, all reached through one shared helper. getInstance creates that helper lazily, and most
 * data methods open the database through the static instance rather than through this, so
 * getInstance must have run before they are called. Video rows carry a numeric status that the
 * update methods move between values. down_log rows hold, per video, the length each thread has
 * reached; saveLog writes them and updateLog refreshes them. A version change drops every table
 * and recreates it empty.
 */
package com.brivolio.android.lol;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

//数据库操作类
public class DBOpenHelper extends SQLiteOpenHelper {
	static final String DBNAME = "vdb.db"; // 数据库名
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on the next open, which discards all
	 * stored rows.
	 */
	private static final int VERSION = 2; // 数据库版本
	/**
	 * Set once by getInstance; the data methods below reach the database through this field, not
	 * through the object they are called on.
	 */
	private static DBOpenHelper instance;

	/**
	 * A helper built here directly still makes the data methods use the static instance, not
	 * itself.
	 */
	public DBOpenHelper(Context context) {
		super(context, DBNAME, null, VERSION);
	}

	// 单例方法
	public static synchronized DBOpenHelper getInstance(Context context) {
		if (instance == null) {
			instance = new DBOpenHelper(context);
		}
		return instance;
	}

	// 以下是建表语句
	@Override
	public void onCreate(SQLiteDatabase db) {
		// vid is the primary key, so a second insert with the same vid fails; csize starts at 0
		// and grows through update().
		String sql1 = "CREATE TABLE if not exists video_cache (vid BIGINT NOT NULL primary key, title VARCHAR(255), addr VARCHAR(255), sid INT, season_name VARCHAR(255), status TINYINT NOT NULL, type TINYINT, fsize BIGINT, csize BIGINT DEFAULT 0, itemsize INT)";
		// No uniqueness on (vid, threadid), so calling saveLog twice for one video leaves
		// duplicate thread rows.
		String sql2 = "CREATE TABLE IF NOT EXISTS down_log (id integer primary key autoincrement, vid integer, threadid INTEGER, downlength INTEGER)";
		// No key here; addCateSeason keeps one set per cid by deleting that cid's rows before
		// inserting.
		String sql3 = "CREATE TABLE IF NOT EXISTS cate_season (sid integer NOT NULL,cid integer not null, name VARCHAR(255))";
		db.execSQL(sql1);
		db.execSQL(sql2);
		db.execSQL(sql3);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Every version change, in either direction, takes this path; no data is migrated.
		db.execSQL("drop table if exists video_cache");
		db.execSQL("drop table if exists down_log");
		db.execSQL("drop table if exists cate_season");
		onCreate(db);
	}

	// 视频缓存表操作代码开始
	public void setCacheItem(int vid, String title, String addr, int sid,
			String season_name, int fsize, int status, int type) {
		// Because vid is the primary key, inserting a vid already present throws from execSQL;
		// itemsize is left unset and csize keeps its default 0.
		SQLiteDatabase db = instance.getReadableDatabase();
		db.execSQL(
				"insert into video_cache (vid,title,addr,sid,season_name,fsize,status,type) values(?,?,?,?,?,?,?,?)",
				new Object[] { vid, title, addr, sid, season_name, fsize,
						status, type });
	}

	// 获取缓存列表
	public ArrayList<Map<String, Object>> getCacheItem(String condition) {
		// condition is appended to the query as is, so it must be empty or a complete clause such
		// as "where status=1" or "order by vid"; an empty string returns every row.
		SQLiteDatabase db = instance.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select vid, title, fsize, csize, season_name,status,addr,type,sid from video_cache "
								+ condition, null);
		ArrayList<Map<String, Object>> data = new ArrayList<Map<String, Object>>();
		while (cursor.moveToNext()) {
			Map<String, Object> row = new HashMap<String, Object>();
			row.put("vid", cursor.getInt(cursor.getColumnIndexOrThrow("vid")));
			row.put("title",
					cursor.getString(cursor.getColumnIndexOrThrow("title")));
			row.put("season_name", cursor.getString(cursor.getColumnIndexOrThrow("season_name")));
			row.put("fsize",
					cursor.getInt(cursor.getColumnIndexOrThrow("fsize")));
			row.put("csize",
					cursor.getInt(cursor.getColumnIndexOrThrow("csize")));
			row.put("status",
					cursor.getInt(cursor.getColumnIndexOrThrow("status")));
			row.put("addr",
					cursor.getString(cursor.getColumnIndexOrThrow("addr")));
			row.put("type",
					cursor.getInt(cursor.getColumnIndexOrThrow("type")));
			row.put("sid",
					cursor.getInt(cursor.getColumnIndexOrThrow("sid")));
			data.add(row);
		}
		cursor.close();
		return data;
	}
	
	/**
	 * Returns 0 when no row has this vid, the same value as a stored status of 0.
	 */
	public int getVIdeoCacheStatus(int id){
		int status = 0;
		SQLiteDatabase db = instance.getReadableDatabase();
		Cursor cursor = db.rawQuery("select status from video_cache where vid = ?", new String[]{id + ""});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			status = cursor.getInt(cursor.getColumnIndexOrThrow("status"));
		}
		cursor.close();
		return status; 
	}

	/**
	 * res[0] counts rows with status 1 and res[1] rows with status above 1; statuses 0 and below
	 * are in neither count.
	 */
	public int[] getCacheItemCount() {
		int[] res = new int[2];
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select * from video_cache where status=1", null);
		if (cursor != null) {
			res[0] = cursor.getCount();
			cursor.close();
		}
		cursor = db.rawQuery("select * from video_cache where status>1", null);
		if (cursor != null) {
			res[1] = cursor.getCount();
		}
		cursor.close();
		return res;
	}

	// 更新csize
	public void update(int vid, int csize) {
		// Touches no row if vid is absent, and reports nothing in that case.
		SQLiteDatabase db = instance.getWritableDatabase();
		db.execSQL("update video_cache set csize=? where vid=?", new Object[] {
				csize, vid });
	}

	// 更新status
	public void updateStatus(int vid, int status) {
		SQLiteDatabase db = instance.getWritableDatabase();
		db.execSQL("update video_cache set status = ? where vid = ?",
				new Object[] { status, vid });
	}

	// 将状态大于2的视频状态设为2
	public void editUpdateStat() {
		SQLiteDatabase db = instance.getWritableDatabase();
		// For example, rows with status 3 or 4 both end up at 2, while rows at 0, 1 or 2 are
		// untouched.
		db.execSQL("update video_cache set status = 2 where status > 2");
	}

	// 将状态为4的视频状态设为3
	public void setStatusToWait() {
		SQLiteDatabase db = instance.getWritableDatabase();
		db.execSQL("update video_cache set status =3 where status =4");
	}
	
	// 删除单个视频
	public void delete(Integer vid) {
		SQLiteDatabase db = instance.getWritableDatabase();
		// Only the video_cache row goes; its down_log rows stay until deleteLog is called for the
		// same vid.
		db.execSQL("delete from video_cache where vid=?", new Integer[] { vid });
	}

// 缓存表操作代码结束

	// 更新视频文件的大小
	public void updateM3u8Size(int vid, int size) {
		// Any exception is printed and swallowed, so the caller cannot tell whether fsize changed.
		try {
			SQLiteDatabase db = instance.getWritableDatabase();
			db.execSQL("update video_cache set fsize = ? where vid = ?",new Object[]{size, vid});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// 视频下载日志表操作代码开始
	public Map<Integer, Integer> getLogData(int vid) {
		// Keyed by thread id; if duplicate rows exist for one thread, the row the cursor returns
		// last wins.
		SQLiteDatabase db = instance.getReadableDatabase();
		Cursor cursor = db
				.rawQuery(
						"select threadid, downlength from down_log where vid=?",
						new String[] { vid + "" });
		Map<Integer, Integer> data = new HashMap<Integer, Integer>();
		while (cursor.moveToNext()) {
			data.put(cursor.getInt(0), cursor.getInt(1));
		}
		cursor.close();
		return data;
	}

	// 保存下载日志
	public void saveLog(int vid, Map<Integer, Integer> map) {
		SQLiteDatabase db = instance.getWritableDatabase();
		// All inserts commit together; if one throws, endTransaction runs without
		// setTransactionSuccessful and the whole batch rolls back.
		db.beginTransaction();
		try {
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL(
						"insert into down_log(vid, threadid, downlength) values(?,?,?)",
						new Object[] { vid + "", entry.getKey(),
								entry.getValue() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// 更新下载日志
	public void updateLog(int vid, Map<Integer, Integer> map) {
		SQLiteDatabase db = instance.getWritableDatabase();
		db.beginTransaction();
		try {
			// Only rows that saveLog created are changed; a thread id with no existing row is
			// silently not recorded.
			for (Map.Entry<Integer, Integer> entry : map.entrySet()) {
				db.execSQL(
						"update down_log set downlength=? where vid=? and threadid=?",
						new Object[] { entry.getValue(), vid + "",
								entry.getKey() });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	// 删除下载日志
	public void deleteLog(int vid) {
		SQLiteDatabase db = instance.getWritableDatabase();
		db.execSQL("delete from down_log where vid=?", new Object[] { vid });
	}


// ---------------分类->季操作--------------------------------

	public void addCateSeason(ArrayList<Object[]> list, int cate) {
		SQLiteDatabase db = instance.getWritableDatabase();
		db.beginTransaction();
		try {
			// The delete and the inserts share one transaction, so readers never see the category
			// half replaced.
			db.execSQL("delete from cate_season where cid = ?",
					new Integer[] { cate });
			int count = list.size();
			// Index 0 is skipped, matching getDateByCate, which puts its history entry at index 0;
			// each later element holds sid at [0] and name at [1].
			for (int i = 1; i < count; i++) {
				db.execSQL(
						"insert into cate_season(cid, sid, name) values(?,?,?)",
						new Object[] { cate, list.get(i)[0], list.get(i)[1] });
			}
			db.setTransactionSuccessful();
		} finally {
			db.endTransaction();
		}
	}

	public ArrayList<Object[]> getDateByCate(int cate) {
		ArrayList<Object[]> data = new ArrayList<Object[]>();
		// This entry with sid -1 is always first, so an empty table still yields a one-element
		// list.
		data.add(new Object[] { -1, "最近播放历史" });
		SQLiteDatabase db = instance.getReadableDatabase();
		Cursor cursor = db.rawQuery(
				"select sid, name from cate_season where cid = ?",
				new String[] { cate + "" });
		while (cursor.moveToNext()) {
			Object[] o = {
					cursor.getInt(cursor.getColumnIndexOrThrow("sid")),
					cursor.getString(cursor.getColumnIndexOrThrow("name")) };
			data.add(o);
		}
		cursor.close();
		return data;
	}
	public void clearTable(String table){
		SQLiteDatabase db = instance.getReadableDatabase();
		// The table name is joined into the SQL text because identifiers cannot be bound as
		// parameters; all rows go but the table stays.
		db.execSQL("delete from "+table);
	}


}
