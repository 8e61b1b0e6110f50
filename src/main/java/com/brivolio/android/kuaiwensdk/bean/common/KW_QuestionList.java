/*
 * Question page reply. An error_code of "0" means result holds the page.
 */
package com.brivolio.android.kuaiwensdk.bean.common;

import java.util.List;

public class KW_QuestionList {
	public String error_code;
	public List<KW_Question> result;
}
