/*
 * Serializable list of ProductAttrBean values under one group name; ProductDetail and ProductInfo2
 * each keep a list of these as catBeans.
 */
package com.oblenex.qnb.model.home.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 规格组
 */
public class ProductAttrGroup implements Serializable {
	private String groupName;
	private List<ProductAttrBean> attrs;

	public String getGroupName() {
		return groupName;
	}

	public void setGroupName(String groupName) {
		this.groupName = groupName;
	}

	public List<ProductAttrBean> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<ProductAttrBean> attrs) {
		this.attrs = attrs;
	}
}
