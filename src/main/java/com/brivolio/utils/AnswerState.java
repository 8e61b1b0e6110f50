package com.brivolio.utils;

import com.brivolio.android.lol.ChatActivity;
import com.brivolio.android.lol.ExpertChatActivity;

/**
 * 聊天页面之间共享的状态
 */
public class AnswerState {
	public static String expertId;
	public static ChatActivity chatActivity;
	public static ExpertChatActivity expertChatActivity;
	public static boolean waitingAnswer;
	public static int chatHidden;
	public static boolean listenAnswer;
	public static String currentMid = "";
	public static int state = 0;
}
