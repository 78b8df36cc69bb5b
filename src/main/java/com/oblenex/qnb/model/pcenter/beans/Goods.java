/*
 * Mutable holder for one goods line in an order, filled by setters. Fields such as amount and
 * price are kept as strings exactly as received, so any arithmetic on them needs parsing first.
 * GoodsListAdapter reads the name, attribute, price, amount and img to draw a row.
 */
package com.oblenex.qnb.model.pcenter.beans;

import java.util.List;

import com.oblenex.qnb.model.home.bean.ProductAttrBean;

/**
 * 订单里的一件商品。goodType 为商品类型（JSON film），goodsStatus 为所在订单（商家部分）的状态。
 */
public class Goods {

	private String name;
	private String img;
	private String qrCode;
	private String comment;
	private String commentMark;
	private String flag;
	private String goodType;
	private String goodsStatus;
	/**
	 * Kept as text; GoodsListAdapter shows it after an x, so "3" appears as "x3".
	 */
	private String amount;
	private String price;
	private String proId;
	private String attribute;
	private String orderId;
	private String isComment;
	private String refund;
	/**
	 * The setter stores the list reference passed in, not a copy, unlike the list setters in
	 * Order.
	 */
	private List<ProductAttrBean> productAttrs;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}

	public String getQrCode() {
		return qrCode;
	}

	public void setQrCode(String qrCode) {
		this.qrCode = qrCode;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public void setCommentMark(String commentMark) {
		this.commentMark = commentMark;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public String getGoodType() {
		return goodType;
	}

	public void setGoodType(String goodType) {
		this.goodType = goodType;
	}

	public String getGoodsStatus() {
		return goodsStatus;
	}

	public void setGoodsStatus(String goodsStatus) {
		this.goodsStatus = goodsStatus;
	}

	public String getAmount() {
		return amount;
	}

	public void setAmount(String amount) {
		this.amount = amount;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public void setProId(String proId) {
		this.proId = proId;
	}

	public String getAttribute() {
		return attribute;
	}

	public void setAttribute(String attribute) {
		this.attribute = attribute;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setIsComment(String isComment) {
		this.isComment = isComment;
	}

	public void setRefund(String refund) {
		this.refund = refund;
	}

	public List<ProductAttrBean> getProductAttrs() {
		return productAttrs;
	}

	public void setProductAttrs(List<ProductAttrBean> productAttrs) {
		this.productAttrs = productAttrs;
	}
}
