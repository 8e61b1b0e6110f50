/*
 * Mutable static fields that the chat pages read and write to share state, plus the download
 * address used by the quick-ask promotion page. Nothing here synchronizes access, and values last
 * until the process ends.
 */
package com.brivolio.utils;

import com.brivolio.android.lol.ChatActivity;
import com.brivolio.android.lol.ExpertChatActivity;

/**
 * 问答页面之间共享的状态：聊天页面的状态，快问推广页下载的应用地址
 */
public class AnswerState {
	public static String expertId;
	public static ChatActivity chatActivity;
	public static ExpertChatActivity expertChatActivity;
	public static boolean waitingAnswer;
	public static int chatHidden;
	public static boolean listenAnswer;
	/**
	 * Starts as an empty string, not null, so comparisons with it need no null check.
	 */
	public static String currentMid = "";
	public static int state = 0;
	/**
	 * A default address that any page can overwrite at run time.
	 */
	public static String downloadUrl = "http://ask.example/download/kuaiwen.apk";
}
