/*
 * Plain holder for one red-packet record with three String fields, each null until its setter
 * runs; nothing is parsed or checked.
 */
package com.oblenex.qnb.model.pcenter.beans;

/**
 * 红包记录：time 为说明页地址，title 为会员名，content 为红包金额
 */
public class Record {

	private String time;
	private String title;
	private String content;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}
}
