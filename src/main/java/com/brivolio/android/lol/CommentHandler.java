/*
 * Handles results for ChatCommentActivity. What 2 clears the box and reloads from page 1. What 3,
 * or a null obj, shows a timeout toast. Any other message appends its rows to the list.
 */
package com.brivolio.android.lol;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.brivolio.utils.ToastUtil;

import java.util.List;
import java.util.Map;

/**
 * 评论页：0/1 一页评论（null 为失败），2 发表成功，3 发表失败
 */
class CommentHandler extends Handler {
	private final ChatCommentActivity activity;

	CommentHandler(ChatCommentActivity activity) {
		this.activity = activity;
	}

	@Override
	@SuppressWarnings("unchecked")
	public void handleMessage(Message msg) {
		// Any result ends a load, so the loading footer goes first. CommentScrollListener only
		// starts a new load while no footer is present.
		activity.commentList.removeFooterView(activity.footerView);
		if (msg.what == 2) {
			// 发表成功：清空输入框，从第一页重新载入
			activity.commentEdit.setText("");
			ToastUtil.show(activity, "评论成功", Toast.LENGTH_SHORT);
			// Clearing the list and resetting pageNum before loading page 1 keeps old rows from
			// being duplicated.
			activity.comments.clear();
			activity.pageNum = 1;
			activity.commentAdapter.notifyDataSetChanged();
			activity.loadComments(1);
		} else if (msg.what == 3 || msg.obj == null) {
			ToastUtil.show(activity, activity.getString(R.string.network_timeout), Toast.LENGTH_SHORT);
		} else {
			List<Map<String, String>> rows = (List<Map<String, String>>) msg.obj;
			activity.comments.addAll(rows);
			// A full page means more may remain. With pageSize 10, 10 rows keep paging and 7 rows
			// stop it.
			activity.hasMore = rows.size() >= activity.pageSize;
			activity.commentAdapter.notifyDataSetChanged();
		}
	}
}
