/*
 * One product of a shop in the server cart (see Shop.parseJson): id, name, image, unit price and
 * the chosen specs.
 */
package com.oblenex.qnb.entity;

import java.util.List;

import com.oblenex.qnb.model.home.bean.ProductAttrBean;

public class CartProduct {
	private String productId;
	private String productName;
	private String img;
	private String wePrice;
	private List<ProductAttrBean> attrs;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getWePrice() {
		return wePrice;
	}

	public void setWePrice(String wePrice) {
		this.wePrice = wePrice;
	}

	public List<ProductAttrBean> getAttrs() {
		return attrs;
	}

	public void setAttrs(List<ProductAttrBean> attrs) {
		this.attrs = attrs;
	}
}
