/*
 * A serializable holder for one link in an answer: a title and a link string, with plain getters
 * and setters.
 */
package com.brivolio.bean;

import java.io.Serializable;

/**
 * 回答中的相关链接
 */
public class AnswerLink implements Serializable {
	private String title;
	private String link;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}
}
