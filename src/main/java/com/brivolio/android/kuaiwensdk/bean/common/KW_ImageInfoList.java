/*
 * Image strip reply: a server error_code and the list of entries.
 */
package com.brivolio.android.kuaiwensdk.bean.common;

import java.util.List;

public class KW_ImageInfoList {
	public String error_code;
	public List<KW_ImageInfo> result;
}
