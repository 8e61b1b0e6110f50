/*
 * Turns a page reply into KW_Message items. The static show does all the work so AdmireCallback
 * can reuse it with its own fragment's fields; onSuccess only passes KW_MessageFragment's fields.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

import android.support.v4.widget.SwipeRefreshLayout;
import android.widget.BaseAdapter;

import com.brivolio.android.kuaiwensdk.bean.message.KW_Message;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.brivolio.android.kuaiwensdk.view.xlistview.XListView;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;

/** A page of notices: page 1 replaces the list, later pages add to it; a short page is the last. */
class MessageCallback extends com.a.a.Callback {
	private final KW_MessageFragment fragment;

	MessageCallback(KW_MessageFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		show(json, fragment.page, fragment.messages, fragment.adapter, fragment.listView, fragment.refreshLayout);
	}

	static void show(String json, int page, List<KW_Message> messages, BaseAdapter adapter, XListView listView,
			SwipeRefreshLayout refreshLayout) {
		// Both spinners stop before the error check, so a rejected page still ends the refresh and
		// load-more animations.
		refreshLayout.setRefreshing(false);
		listView.stopLoadMore();
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			return;
		}
		// page is the page this reply answers. At 1 the old items are dropped; for example, a
		// pull-down replaces 30 items with the new 10.
		if (page == 1) {
			messages.clear();
		}
		JsonArray result = answer.getAsJsonArray("result");
		for (JsonElement message : result) {
			messages.add(JsonUtils.fromJson(message.toString(), KW_Message.class));
		}
		adapter.notifyDataSetChanged();
		// Load-more stays on only after a page of 10 or more items; a page of 7 turns it off.
		listView.setPullLoadEnable(result.size() >= 10);
	}
}
