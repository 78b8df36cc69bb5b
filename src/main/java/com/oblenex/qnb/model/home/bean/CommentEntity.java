/*
 * One product review. fromJson reads it from a JSON object, and the review list shows it.
 */
package com.oblenex.qnb.model.home.bean;

import org.json.JSONObject;

/**
 * 一条商品评价
 */
public class CommentEntity {
	private String name; // 评价人
	private String content;
	private String score; // 评分
	private String time;

	public static CommentEntity fromJson(JSONObject json) {
		CommentEntity entity = new CommentEntity();
		entity.setName(json.optString("name"));
		entity.setContent(json.optString("content"));
		// A missing score becomes "0" so it always parses as a number of stars. The other fields
		// fall back to empty strings.
		entity.setScore(json.optString("score", "0"));
		entity.setTime(json.optString("time"));
		return entity;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getScore() {
		return score;
	}

	public void setScore(String score) {
		this.score = score;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
