/*
 * One comment parsed from JSON, shown by CommentAdapter as text, nickname and time.
 */
package com.brivolio.android.kuaiwensdk.bean.head;

public class KW_Comment {
	public String id;
	public String nickname;
	public String comment;
	public String add_time;
}
