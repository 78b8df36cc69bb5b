/*
 * Filled by OrderDetailParser from the data object of a successful response; every field is the
 * optString result, so a key missing from the response becomes an empty string, not null.
 */
package com.oblenex.qnb.model.home.bean;

/**
 * 爆款/外卖订单详情（hot_Order、wm_Order）
 */
public class ProductBrief {
	private String productId; // 商品id
	private String productName; // 商品名称
	private String state; // 订单状态
	/**
	 * payMoney and num stay text; parse them before summing or comparing, since the server value
	 * is copied unchanged.
	 */
	private String payMoney; // 实付金额
	private String num; // 数量
	private String orderId; // 订单编码
	/**
	 * cue holds HTML markup, so it has to be rendered as HTML rather than shown as plain text.
	 */
	private String cue; // 须知 HTML
	private String img; // 商品图片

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

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getPayMoney() {
		return payMoney;
	}

	public void setPayMoney(String payMoney) {
		this.payMoney = payMoney;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getCue() {
		return cue;
	}

	public void setCue(String cue) {
		this.cue = cue;
	}

	public String getImg() {
		return img;
	}

	public void setImg(String img) {
		this.img = img;
	}
}
