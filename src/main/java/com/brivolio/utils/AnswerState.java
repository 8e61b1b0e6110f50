package com.brivolio.utils;

/**
 * 问答的共享状态：快问推广页下载的应用地址
 */
public class AnswerState {
	public static String downloadUrl = "http://ask.example/download/kuaiwen.apk";
}
