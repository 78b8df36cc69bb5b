/*
 * Plain holder for one feedback entry: the sender's name, phone and email plus the feedback text,
 * all Strings that stay null until set; nothing checks their format.
 */
package com.oblenex.qnb.model.pcenter.beans;

/**
 * 意见反馈条目
 */
public class Suggestion {

	private String name;
	private String phone;
	private String email;
	private String content;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
