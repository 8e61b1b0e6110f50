/*
 * A serializable pair of a suggested question's text and its qid, with plain getters and setters
 * and no checks.
 */
package com.brivolio.bean;

import java.io.Serializable;

/**
 * 回答后推荐的相关问题
 */
public class AnswerSuggestion implements Serializable {
	private String question;
	private String qid;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getQid() {
		return qid;
	}

	public void setQid(String qid) {
		this.qid = qid;
	}
}
