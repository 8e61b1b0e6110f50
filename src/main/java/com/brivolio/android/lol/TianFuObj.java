package com.brivolio.android.lol;

import java.util.List;

/**
 * 一个天赋：名称、点亮/未点亮图标和每一级的描述
 */
public class TianFuObj {
	private String id;
	private String name;
	private String img;
	private String img_u;
	private List<String> desc;

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getImg_u() {
		return img_u;
	}

	public void setImg_u(String img_u) {
		this.img_u = img_u;
	}

	public List<String> getDesc() {
		return desc;
	}

	public void setDesc(List<String> desc) {
		this.desc = desc;
	}
}
