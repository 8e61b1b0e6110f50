/*
 * One image strip entry parsed from JSON. ImageAdapter shows img_url and title.
 */
package com.brivolio.android.kuaiwensdk.bean.common;

public class KW_ImageInfo {
	public String type;
	public String connect_id;
	public String img_url;
	public String title;
}
