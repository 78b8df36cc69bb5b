/*
 * Plain holder for one seller's share of an order: two String identifiers, display fields and the
 * list of Goods bought from that seller, all null until set.
 */
package com.oblenex.qnb.model.pcenter.beans;

import java.util.List;

/**
 * 订单里一个商家的部分：type 为订单号，logo 为该商家部分的状态
 */
public class Seller {

	private String type;
	private String logo;
	private String sellerName;
	private String sellerId;
	/**
	 * Stored as passed to setGoodsList, not copied, so the caller's list is shared.
	 */
	private List<Goods> goodsList;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}

	public String getSellerName() {
		return sellerName;
	}

	public void setSellerName(String sellerName) {
		this.sellerName = sellerName;
	}

	public String getSellerId() {
		return sellerId;
	}

	public void setSellerId(String sellerId) {
		this.sellerId = sellerId;
	}

	public List<Goods> getGoodsList() {
		return goodsList;
	}

	public void setGoodsList(List<Goods> goodsList) {
		this.goodsList = goodsList;
	}
}
