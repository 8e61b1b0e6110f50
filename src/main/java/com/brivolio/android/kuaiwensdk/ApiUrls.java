package com.brivolio.android.kuaiwensdk;

/**
 * The SDK's server addresses.
 */
public class ApiUrls {
	public static final String HOST = "http://ask.example/api/";
	public static final String headImages = HOST + "head/images";
	public static final String headQuestions = HOST + "head/questions";
	public static final String update = HOST + "user/update";
	public static final String newMessage = HOST + "message/new";
	public static final String QUESTION_LIST = HOST + "question/list";
	public static final String SEARCH = HOST + "question/search";
	public static final String ASK = HOST + "question/ask";
}
