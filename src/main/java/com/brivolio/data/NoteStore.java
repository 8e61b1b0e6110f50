/*
 * Keeps the prompt lines received the first time the chat opens in the note table of chat.db. It
 * goes through its own AnswerLoader, so it shares the schema created there. save replaces the
 * whole set and list returns it in saving order.
 */
package com.brivolio.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次打开聊天时取到的提示语，存在聊天记录库里
 */
public class NoteStore {
	private AnswerLoader loader;

	public NoteStore(Context context) {
		this.loader = new AnswerLoader(context);
	}

	public synchronized void save(List<String> notes) {
		SQLiteDatabase db = loader.getWritableDatabase();
		// Every earlier note is removed first, so after save the table holds exactly the given
		// list. An empty list leaves the table empty.
		db.delete("note", null, null);
		for (String note : notes) {
			ContentValues values = new ContentValues();
			values.put("content", note);
			db.insert("note", null, values);
		}
	}

	public synchronized List<String> list() {
		List<String> notes = new ArrayList<String>();
		// Ordering by the autoincrement id returns notes in the order they were inserted.
		Cursor cursor = loader.getReadableDatabase().query("note", new String[] { "content" },
				null, null, null, null, "id");
		while (cursor.moveToNext()) {
			notes.add(cursor.getString(0));
		}
		cursor.close();
		return notes;
	}
}
