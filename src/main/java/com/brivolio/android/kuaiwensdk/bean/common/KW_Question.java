/*
 * One question parsed from JSON. Counts arrive as strings and are shown as text.
 */
package com.brivolio.android.kuaiwensdk.bean.common;

public class KW_Question {
	public String id;
	public String title;
	public String nickname;
	public String answer_num;
	public String add_time;
	/** In the user's own answers: the answer and its likes. */
	public String answer;
	public String admire_count;
}
