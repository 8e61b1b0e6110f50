package com.brivolio.android.lol;

import com.brivolio.utils.HttpUtils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 第一次打开时从服务器取提示语，存起来后和历史消息一起显示
 */
class NotesFetchRunnable implements Runnable {
	private final ChatActivity activity;

	NotesFetchRunnable(ChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public void run() {
		try {
			JSONArray result = new JSONObject(HttpUtils.get(activity.getString(R.string.chat_notes)))
					.getJSONArray("result");
			List<String> notes = new ArrayList<String>();
			for (int i = 0; i < result.length(); i++) {
				notes.add(result.getJSONObject(i).getString("content"));
			}
			activity.noteStore.save(notes);
			activity.prefs.edit().putBoolean("isGetNote", true).commit();
		} catch (Exception e) {
			e.printStackTrace();
		}
		new NotesLoadRunnable(activity).run();
	}
}
