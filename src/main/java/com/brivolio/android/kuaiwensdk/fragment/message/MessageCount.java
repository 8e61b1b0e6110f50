/*
 * Two static counters shared across the whole process; nothing here resets or bounds them.
 */
package com.brivolio.android.kuaiwensdk.fragment.message;

/** Unread notices and likes, as the home screen's message count last gave them. */
public class MessageCount {
	public static int notifyCount;
	public static int admireCount;
}
