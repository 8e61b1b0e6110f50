package com.brivolio.android.lol;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONObject;

/**
 * Adds a video to the front of the "play_list" string in the "history" preferences and keeps at
 * most 10 entries.
 */
public class AddPlayHistory implements Runnable {
	private SharedPreferences history;
	private String addr;
	private String addrHigh;
	private String addrSuper;
	private String name;
	private String seasonName;
	private int vid;
	private int sid;

	public AddPlayHistory(Context context, int vid, int sid, String name,
			String seasonName, String addr, String addrHigh, String addrSuper) {
		history = context.getSharedPreferences("history", Context.MODE_PRIVATE);
		this.vid = vid;
		this.sid = sid;
		this.name = name;
		this.seasonName = seasonName;
		this.addr = addr;
		this.addrHigh = addrHigh;
		this.addrSuper = addrSuper;
	}

	@Override
	public void run() {
		// Entries are counted and cut by "}", so braces are removed from the names, which are
		// then quoted as JSON strings. The addresses are stored as given.
		name = name.replace("}", "");
		seasonName = seasonName.replace("}", "");
		String playList = history.getString("play_list", "");
		int index = 0;
		String finalList = "{\"id\":" + vid + ",\"name\":" + JSONObject.quote(name)
				+ ",\"video_addr\":\"" + addr + "\",\"sid\":" + sid
				+ ",\"season_name\":" + JSONObject.quote(seasonName) + ",\"video_addr_high\":\"" 
				+ addrHigh + "\",\"video_addr_super\":\"" + addrSuper + "\"}";
		if (!"".equals(playList.trim())) {
			// the id is followed by a comma, so a shorter id does not match a longer one
			if (playList.indexOf("\"id\":" + vid + ",") != -1) {
				// History is cleared on both exits, so each instance runs only once.
				history = null;
				return;
			}
			// Drops the outer brackets of the stored list so the new entry goes before the older
			// ones.
			playList = playList.substring(1, playList.length() - 1);
			finalList += "," + playList;
		}
		// keep at most 10 entries
		int braceIndex = 0;
		int i = 0;
		while (true) {
			braceIndex = finalList.indexOf("}", index);
			if (braceIndex == -1) {
				break;
			}
			index = braceIndex + 1;
			if (++i == 10) {
				break;
			}
		}
		// Cuts after the tenth "}". With 12 entries, the two oldest are dropped.
		if (i == 10) {
			finalList = finalList.substring(0, braceIndex + 1);
		}
		finalList = "[" + finalList + "]";
		SharedPreferences.Editor editor = history.edit();
		editor.putString("play_list", finalList);
		editor.commit();
		history = null;
	}

}
