/*
 * One notice or like parsed from JSON, shown by MessageAdapter and AdmireAdapter.
 */
package com.brivolio.android.kuaiwensdk.bean.message;

public class KW_Message {
	public String id;
	public String nickname;
	public String content;
	public String add_time;
}
