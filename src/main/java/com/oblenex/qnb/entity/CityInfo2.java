/*
 * Serializable area record with an int id, a name, an int parentId and an extra string, read and
 * written through plain getters and setters.
 */
package com.oblenex.qnb.entity;

import java.io.Serializable;

public class CityInfo2 implements Serializable {
	private int id;
	private String name;
	private int parentId;

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}

	private String extra;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getParentId() {
		return parentId;
	}

	public void setParentId(int parentId) {
		this.parentId = parentId;
	}

	/**
	 * Labels the output "Area" and prefixes field names with m; for example, id 1, name X and
	 * parentId 0 print "Area [mId=1, mName=X, mParentId=0]".
	 */
	@Override
	public String toString() {
		return "Area [mId=" + id + ", mName=" + name + ", mParentId="
				+ parentId + "]";
	}

}
