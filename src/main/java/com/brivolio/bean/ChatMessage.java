/*
 * A mutable chat message bean that the chat screens, AnswerLoader and MessageEncoder pass around.
 * AnswerLoader stores and reads back only id, mid, content, images, user id, time, type, portrait,
 * nick name, expert, status and qid. The other fields, such as userNickName, signature, exactMatch
 * and the link, video and suggestion lists, live only in memory. Every field is a plain string,
 * list or int, with no checks.
 */
package com.brivolio.bean;

import java.util.List;

/**
 * 聊天消息：type "0" 用户发出、"1" 回答；status "0" 发送中、"1" 已发送、"2" 发送失败；
 * expert 为所在对话的 mid（机器人对话为空）
 */
public class ChatMessage {
	/**
	 * Stays null until the message has been saved; history fills it with the table's autoincrement
	 * row id, and update uses that id to find the row.
	 */
	private String id;
	private String mid;
	private String content;
	private String images;
	private String userId;
	private String time;
	private String type;
	private String portrait;
	private String nickName;
	private String userNickName;
	/**
	 * When saved, null becomes "", so robot-chat rows can be matched with expert = "".
	 */
	private String expert;
	/**
	 * When saved, null becomes "1" (sent).
	 */
	private String status;
	private String qid;
	/**
	 * Filled by callers; AnswerLoader never persists it. MessageEncoder.encode can produce a value
	 * for it.
	 */
	private String signature;
	/**
	 * Starts at 1 for every new instance and is not stored, so messages read from history always
	 * report 1.
	 */
	private int exactMatch = 1;
	/**
	 * The links, videos and suggestions lists start as null and are not persisted, so callers must
	 * check them for null before iterating.
	 */
	private List<AnswerLink> links;
	private List<AnswerVideo> videos;
	private List<AnswerSuggestion> suggestions;

	public String getId() { return id; }
	public void setId(String id) { this.id = id; }
	public String getMid() { return mid; }
	public void setMid(String mid) { this.mid = mid; }
	public String getContent() { return content; }
	public void setContent(String content) { this.content = content; }
	public String getImages() { return images; }
	public void setImages(String images) { this.images = images; }
	public String getUserId() { return userId; }
	public void setUserId(String userId) { this.userId = userId; }
	public String getTime() { return time; }
	public void setTime(String time) { this.time = time; }
	public String getType() { return type; }
	public void setType(String type) { this.type = type; }
	public String getPortrait() { return portrait; }
	public void setPortrait(String portrait) { this.portrait = portrait; }
	public String getNickName() { return nickName; }
	public void setNickName(String nickName) { this.nickName = nickName; }
	public String getUserNickName() { return userNickName; }
	public void setUserNickName(String userNickName) { this.userNickName = userNickName; }
	public String getExpert() { return expert; }
	public void setExpert(String expert) { this.expert = expert; }
	public String getStatus() { return status; }
	public void setStatus(String status) { this.status = status; }
	public String getQid() { return qid; }
	public void setQid(String qid) { this.qid = qid; }
	public String getSignature() { return signature; }
	public void setSignature(String signature) { this.signature = signature; }
	public int getExactMatch() { return exactMatch; }
	public void setExactMatch(int exactMatch) { this.exactMatch = exactMatch; }
	public List<AnswerLink> getLinks() { return links; }
	public void setLinks(List<AnswerLink> links) { this.links = links; }
	public List<AnswerVideo> getVideos() { return videos; }
	public void setVideos(List<AnswerVideo> videos) { this.videos = videos; }
	public List<AnswerSuggestion> getSuggestions() { return suggestions; }
	public void setSuggestions(List<AnswerSuggestion> suggestions) { this.suggestions = suggestions; }
}
