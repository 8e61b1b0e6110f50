/*
 * Parses one page of comments for KW_CommentListFragment. A non-zero error_code leaves the list
 * untouched; otherwise each result element becomes a KW_Comment in the fragment's shared comments
 * list.
 */
package com.brivolio.android.kuaiwensdk.fragment.head;

import android.view.View;

import com.brivolio.android.kuaiwensdk.bean.head.KW_Comment;
import com.brivolio.android.kuaiwensdk.utils.JsonUtils;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

/** A page of comments: page 1 replaces the list, later pages add to it. */
final class CommentsCallback extends com.a.a.Callback {
	private final KW_CommentListFragment fragment;

	CommentsCallback(KW_CommentListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onSuccess(String json) {
		JsonObject answer = JsonUtils.fromJson(json, JsonObject.class);
		// The spinner is stopped before the error check, so a rejected page still ends the
		// refresh.
		KW_CommentListFragment.stopRefreshing(fragment);
		if (!"0".equals(answer.get("error_code").getAsString())) {
			return;
		}
		if (fragment.page == 1) {
			fragment.comments.clear();
		}
		JsonArray result = answer.getAsJsonArray("result");
		for (JsonElement comment : result) {
			fragment.comments.add(JsonUtils.fromJson(comment.toString(), KW_Comment.class));
		}
		fragment.commentAdapter.notifyDataSetChanged();
		// A page shorter than 10 is the last one.
		fragment.listView.setPullLoadEnable(result.size() >= 10);
		// The empty view reflects the whole list, not just this page, so an empty later page keeps
		// it hidden while earlier comments remain.
		fragment.emptyView.setVisibility(fragment.comments.isEmpty() ? View.VISIBLE : View.GONE);
	}
}
