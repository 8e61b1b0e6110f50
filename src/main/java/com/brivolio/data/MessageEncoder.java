/*
 * Computes message signatures and gathers every image address in the chat history. encode joins
 * seven message fields with "|" and hashes them with DensityUtil.sign. getImageList opens its own
 * AnswerLoader, reads the message table directly and closes it again.
 */
package com.brivolio.data;

import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.brivolio.bean.ChatMessage;
import com.brivolio.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 消息的签名，以及聊天记录里的全部图片
 */
public class MessageEncoder {
	private Context context;

	public MessageEncoder(Context context) {
		this.context = context;
	}

	/** 消息各字段连起来的签名 */
	public String encode(ChatMessage message) {
		// Fields are joined in a fixed order, so changing the order changes every signature. A
		// null field is concatenated as the text "null", so null and the string "null" sign the
		// same.
		return DensityUtil.sign(message.getMid() + "|" + message.getContent() + "|"
				+ message.getImages() + "|" + message.getUserId() + "|" + message.getTime() + "|"
				+ message.getType() + "|" + message.getNickName());
	}

	/** 每张图一项：{消息 id, 时间, 图片地址}，按消息先后 */
	public List<String[]> getImageList() {
		List<String[]> list = new ArrayList<String[]>();
		AnswerLoader loader = new AnswerLoader(context);
		// Rows with NULL or empty images fail "images <> ''" and are skipped. "order by id" gives
		// saving order.
		Cursor cursor = loader.getReadableDatabase().rawQuery(
				"select id, time, images from message where images <> '' order by id", null);
		while (cursor.moveToNext()) {
			// The images column holds comma-separated addresses, one entry per address. For "a,,b"
			// the empty middle piece is dropped, which leaves two entries that share the row's id
			// and time.
			for (String url : cursor.getString(2).split(",")) {
				if (!TextUtils.isEmpty(url)) {
					list.add(new String[] { cursor.getString(0), cursor.getString(1), url });
				}
			}
		}
		cursor.close();
		loader.close();
		return list;
	}
}
