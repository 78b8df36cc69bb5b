/*
 * Summary of one item as id, category name, category image and an extra string, all plain strings
 * with no parsing or validation.
 */
package com.oblenex.qnb.model.home.bean;

/**
 * 首页水果商品摘要（fruits）
 */
public class ProductInfo {
	private String id;
	private String categoryName;
	private String categoryImage;
	/**
	 * extra has no fixed format in this class; interpret it where it is filled.
	 */
	private String extra;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}

	public String getCategoryImage() {
		return categoryImage;
	}

	public void setCategoryImage(String categoryImage) {
		this.categoryImage = categoryImage;
	}

	public String getExtra() {
		return extra;
	}

	public void setExtra(String extra) {
		this.extra = extra;
	}
}
