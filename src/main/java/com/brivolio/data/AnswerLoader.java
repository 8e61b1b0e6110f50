/*
 * A SQLite helper for chat.db that owns two tables: message for chat history and note for the
 * prompts that NoteStore keeps. save inserts a message and returns its row id. The sender later
 * passes that id to update to change the send status. history pages through one conversation's
 * messages, newest page first, and returns each page in time order. The public methods are
 * synchronized on this helper, so calls on one instance run one at a time.
 */
package com.brivolio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.brivolio.bean.ChatMessage;

import java.util.ArrayList;
import java.util.List;

/**
 * 聊天记录库：保存消息（返回 id）、改发送状态、按对话分页读取历史
 */
public class AnswerLoader extends SQLiteOpenHelper {

	public AnswerLoader(Context context) {
		// The database file is "chat.db" at schema version 1. onCreate runs only when the file
		// does not exist yet.
		super(context, "chat.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Every column except id is text, including time, type and status. Ordering by time would
		// be textual, so history orders by id instead.
		db.execSQL("create table message (id integer primary key autoincrement, mid text, content text,"
				+ " images text, user_id text, time text, type text, portrait text, nick_name text,"
				+ " expert text, status text, qid text)");
		// This table is read and written only through NoteStore, which reuses this helper.
		db.execSQL("create table note (id integer primary key autoincrement, content text)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * Returns the new row id, or -1 if the insert fails, as SQLiteDatabase.insert does. The id is
	 * what update later receives as a string.
	 */
	public synchronized long save(ChatMessage message) {
		ContentValues values = new ContentValues();
		values.put("mid", message.getMid());
		values.put("content", message.getContent());
		values.put("images", message.getImages());
		values.put("user_id", message.getUserId());
		values.put("time", message.getTime());
		values.put("type", message.getType());
		values.put("portrait", message.getPortrait());
		values.put("nick_name", message.getNickName());
		// A null expert is stored as "" because the selection "expert = ?" in history can never
		// match SQL NULL.
		values.put("expert", message.getExpert() == null ? "" : message.getExpert());
		// A message without a status is stored as "1" (sent). Callers that want "0" (sending) must
		// set it before saving.
		values.put("status", message.getStatus() == null ? "1" : message.getStatus());
		values.put("qid", message.getQid());
		return getWritableDatabase().insert("message", null, values);
	}

	/**
	 * Sets only the status column of the row whose id matches. An unknown id changes no rows and
	 * raises no error.
	 */
	public synchronized void update(String id, String status) {
		ContentValues values = new ContentValues();
		values.put("status", status);
		getWritableDatabase().update("message", values, "id = ?", new String[] { id });
	}

	/** 第 page 页（从 1 起，最新的一页在前），页内按时间先后 */
	public synchronized List<ChatMessage> history(String expert, int page, int size) {
		// The LIMIT string is "offset,count". For example, page 3 with size 20 gives "40,20",
		// which skips the 40 newest rows and returns the next 20.
		List<ChatMessage> list = new ArrayList<ChatMessage>();
		Cursor cursor = getReadableDatabase().query("message", null, "expert = ?",
				new String[] { expert }, null, null, "id desc", ((page - 1) * size) + "," + size);
		while (cursor.moveToNext()) {
			ChatMessage message = new ChatMessage();
			message.setId(cursor.getString(cursor.getColumnIndex("id")));
			message.setMid(cursor.getString(cursor.getColumnIndex("mid")));
			message.setContent(cursor.getString(cursor.getColumnIndex("content")));
			message.setImages(cursor.getString(cursor.getColumnIndex("images")));
			message.setUserId(cursor.getString(cursor.getColumnIndex("user_id")));
			message.setTime(cursor.getString(cursor.getColumnIndex("time")));
			message.setType(cursor.getString(cursor.getColumnIndex("type")));
			message.setPortrait(cursor.getString(cursor.getColumnIndex("portrait")));
			message.setNickName(cursor.getString(cursor.getColumnIndex("nick_name")));
			// Taken from the argument instead of the column; the where clause guarantees they are
			// equal.
			message.setExpert(expert);
			message.setStatus(cursor.getString(cursor.getColumnIndex("status")));
			message.setQid(cursor.getString(cursor.getColumnIndex("qid")));
			// Rows arrive newest first, and inserting each at index 0 reverses them, so the page
			// reads from oldest to newest.
			list.add(0, message);
		}
		cursor.close();
		return list;
	}
}
