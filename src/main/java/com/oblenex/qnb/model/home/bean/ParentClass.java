/*
 * Top node of a two-level category tree: each instance owns its SubClass children, and
 * HotOrderList keeps a list of these as supClasses.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;

/**
 * 一级分类
 */
public class ParentClass {
	private String id;
	private String name;
	private List<SubClass> subClasses;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public List<SubClass> getSubClasses() {
		return subClasses;
	}

	public void setSubClasses(List<SubClass> subClasses) {
		this.subClasses = subClasses;
	}
}
