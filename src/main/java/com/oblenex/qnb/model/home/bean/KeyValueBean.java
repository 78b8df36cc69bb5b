/*
 * The name and id are fixed at construction and only state can change, so a selection can be
 * toggled in place without rebuilding the option.
 */
package com.oblenex.qnb.model.home.bean;

/**
 * 规格弹窗中的一个选项；state "0" 为已选，"1" 为未选
 */
public class KeyValueBean {
	private String name;
	private String state;
	private String id;

	public KeyValueBean(String name, String state, String id) {
		this.name = name;
		this.state = state;
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getId() {
		return id;
	}
}
