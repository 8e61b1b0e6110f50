/*
 * Binds ChatMessage rows from a shared list into chat_item views, reusing the convert view when
 * one is given. Messages of type "0" align right and all others align left. Each row shows time,
 * content, a status label for unsent own messages, the first image (a tap opens
 * ImageDetailActivity), and a text block of links, videos and suggestions. Tapping the label of a
 * status "2" message sends it again through ChatActivity.resend, or through
 * ExpertChatActivity.submitMessage for any other host. The host must therefore be one of those two
 * activities.
 */
package com.brivolio.android.lol;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.brivolio.bean.AnswerLink;
import com.brivolio.bean.AnswerSuggestion;
import com.brivolio.bean.AnswerVideo;
import com.brivolio.bean.ChatMessage;
import com.brivolio.data.AnswerLoader;
import com.brivolio.imageview.BrivoLioSmartImageView;

import java.util.List;

/**
 * 聊天消息行：时间、内容、图片（点开看大图）、链接/视频/推荐问题；发送失败的点一下重发
 */
class ChatListAdapter extends BaseAdapter {
	private final Activity activity;
	private final List<ChatMessage> messages;

	ChatListAdapter(Activity activity, List<ChatMessage> messages, Activity owner, AnswerLoader loader) {
		this.activity = activity;
		this.messages = messages;
	}

	@Override
	public int getCount() {
		return messages.size();
	}

	@Override
	public Object getItem(int position) {
		return messages.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		// Reused rows keep their old visibility, text and listeners, so every view below is set on
		// each bind, not only when inflating.
		if (view == null) {
			view = activity.getLayoutInflater().inflate(R.layout.chat_item, parent, false);
		}
		final ChatMessage message = messages.get(position);
		((LinearLayout) view).setGravity("0".equals(message.getType()) ? Gravity.RIGHT : Gravity.LEFT);
		((TextView) view.findViewById(R.id.tv_chat_time)).setText(message.getTime());
		((TextView) view.findViewById(R.id.tv_chat_content)).setText(message.getContent());
		TextView state = (TextView) view.findViewById(R.id.tv_chat_state);
		// The label shows only for own messages (type "0") whose status is not "1". Status "0"
		// shows the sending text, and status "2" shows the resend text.
		state.setVisibility("0".equals(message.getType()) && !"1".equals(message.getStatus()) ? View.VISIBLE : View.GONE);
		state.setText("0".equals(message.getStatus()) ? R.string.chat_sending : R.string.chat_resend);
		state.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Only status "2" resends, so a tap while the label reads sending does nothing.
				if (!"2".equals(message.getStatus())) {
					return;
				}
				if (activity instanceof ChatActivity) {
					((ChatActivity) activity).resend(message);
				} else {
					((ExpertChatActivity) activity).submitMessage(message);
				}
			}
		});
		BrivoLioSmartImageView image = (BrivoLioSmartImageView) view.findViewById(R.id.iv_chat_image);
		// Only the first entry of a comma-separated image list is shown, so "a.jpg,b.jpg" gives
		// "a.jpg". Null or empty gives "" and hides the image.
		final String url = TextUtils.isEmpty(message.getImages()) ? "" : message.getImages().split(",")[0];
		image.setVisibility(url.length() > 0 ? View.VISIBLE : View.GONE);
		// The click listener is set only when there is a URL. Otherwise the image stays hidden, so
		// an old listener on a reused row cannot be tapped.
		if (url.length() > 0) {
			image.setImageUrl(url);
			image.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					activity.startActivity(new Intent(activity, ImageDetailActivity.class).putExtra("imgurl", url));
				}
			});
		}
		// Each link and video adds "title address", and each suggestion adds its question, one per
		// line. An empty result hides the view, and trim drops the trailing newline.
		StringBuilder more = new StringBuilder();
		if (message.getLinks() != null) {
			for (AnswerLink link : message.getLinks()) {
				more.append(link.getTitle()).append(' ').append(link.getLink()).append('\n');
			}
		}
		if (message.getVideos() != null) {
			for (AnswerVideo video : message.getVideos()) {
				more.append(video.getTitle()).append(' ').append(video.getAddress()).append('\n');
			}
		}
		if (message.getSuggestions() != null) {
			for (AnswerSuggestion suggestion : message.getSuggestions()) {
				more.append(suggestion.getQuestion()).append('\n');
			}
		}
		TextView moreView = (TextView) view.findViewById(R.id.tv_chat_more);
		moreView.setVisibility(more.length() > 0 ? View.VISIBLE : View.GONE);
		moreView.setText(more.toString().trim());
		return view;
	}
}
