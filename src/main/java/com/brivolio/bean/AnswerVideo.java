/*
 * A serializable holder for a related video's title and address; VideoClickListener parses the
 * address as the URI it opens.
 */
package com.brivolio.bean;

import java.io.Serializable;

/**
 * 回答中的相关视频，address 为播放地址（接口字段 addr）
 */
public class AnswerVideo implements Serializable {
	private String title;
	private String address;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
