/*
 * Serializable, as are ProductAttrGroup and ProductDetail which hold it, so a whole detail object
 * with its spec values can be serialized together.
 */
package com.oblenex.qnb.model.home.bean;

import java.io.Serializable;

/**
 * 规格值：catName 为规格名（如 颜色），attrName 为取值
 */
public class ProductAttrBean implements Serializable {
	private String attrName;
	private String catName;
	private String binding;
	private String priceMoves;
	private String catId;
	/**
	 * id belongs to this single value and is separate from catId, which pairs with catName rather
	 * than with attrName.
	 */
	private String id;

	public String getAttrName() {
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public String getCatName() {
		return catName;
	}

	public void setCatName(String catName) {
		this.catName = catName;
	}

	public void setBinding(String binding) {
		this.binding = binding;
	}

	public void setPriceMoves(String priceMoves) {
		this.priceMoves = priceMoves;
	}

	public void setCatId(String catId) {
		this.catId = catId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}
}
