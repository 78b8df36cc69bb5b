/*
 * Plain holder pairing an int icon reference with its display text; type stays 0 until set.
 */
package com.oblenex.qnb.model.pcenter.beans;

/**
 * 列表项：type 为图标资源，value 为显示的文字
 */
public class TypedValue {

	private int type;
	private String value;

	public void setType(int type) {
		this.type = type;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
}
