/*
 * Collects KeyValueBean options under one name; the group's selected flag is stored on its own and
 * is not computed from the items' state strings.
 */
package com.oblenex.qnb.model.home.bean;

import java.util.List;

/**
 * 规格弹窗中的一组选项
 */
public class OptionGroup {
	private String name;
	private boolean selected;
	private List<KeyValueBean> items;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public List<KeyValueBean> getItems() {
		return items;
	}

	public void setItems(List<KeyValueBean> items) {
		this.items = items;
	}
}
