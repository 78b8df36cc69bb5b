/*
 * Holds the cinema id, name, phone and address that the detail parser reads from data.sellerid and
 * the nested seller object. sellerId has a setter but no getter.
 */
package com.oblenex.qnb.model.mall.bean;

public class MovieSeller {
	private String sellerId;
	private String sellerName;
	private String sellerPhone;
	private String address;

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerPhone() {
		return sellerPhone;
	}

	public void setSellerPhone(String sellerPhone) {
		this.sellerPhone = sellerPhone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
