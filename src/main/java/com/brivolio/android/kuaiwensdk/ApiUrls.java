/*
 * Holds every server endpoint the SDK calls as a public constant, each built as HOST plus a fixed
 * path. Callbacks and screens pass these strings to the HTTP client.
 */
package com.brivolio.android.kuaiwensdk;

/**
 * The SDK's server addresses.
 */
public class ApiUrls {
	/**
	 * Every other constant here is HOST followed by a relative path, so this value must end with a
	 * slash. Each one is a compile-time constant expression, so the Java compiler copies the
	 * joined text into every caller that uses it. Code compiled against an older HOST therefore
	 * keeps the old address until it is rebuilt.
	 */
	public static final String HOST = "http://ask.example/api/";
	public static final String headImages = HOST + "head/images";
	public static final String headQuestions = HOST + "head/questions";
	public static final String update = HOST + "user/update";
	public static final String newMessage = HOST + "message/new";
	public static final String QUESTION_LIST = HOST + "question/list";
	public static final String SEARCH = HOST + "question/search";
	public static final String ASK = HOST + "question/ask";
	public static final String ANSWER_DETAIL = HOST + "answer/detail";
	public static final String ADD_ANSWER = HOST + "answer/add";
	public static final String UPDATE_ANSWER = HOST + "answer/update";
	public static final String UPLOAD_IMAGE = HOST + "image/upload";
	public static final String COMMENT_LIST = HOST + "comment/list";
	public static final String ADD_COMMENT = HOST + "comment/add";
	public static final String REPORT = HOST + "answer/report";
	public static final String RECRUIT_INFO = HOST + "recruit/info";
	public static final String RECRUIT_SUBMIT = HOST + "recruit/submit";
	public static final String MESSAGE_LIST = HOST + "message/list";
	public static final String USER_ANSWERS_URL = HOST + "user/answers";
	public static final String USER_ATTENTION_URL = HOST + "user/attention";
	public static final String USER_COLLECTIONS_URL = HOST + "user/collections";
	public static final String CHANGE_USER_INFO_URL = HOST + "user/change_info";
	public static final String CHANGE_PASSWORD_URL = HOST + "user/change_password";
	public static final String USER_CONTRIBUTE_URL = HOST + "user/contribute";
}
