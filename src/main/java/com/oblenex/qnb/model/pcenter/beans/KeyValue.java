/*
 * Pair of two strings with a getter and setter each, holding whatever values the caller sets.
 */
package com.oblenex.qnb.model.pcenter.beans;

/**
 * 活动列表项：key 为活动链接，value 为图片地址
 */
public class KeyValue {

	private String key;
	private String value;

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
