/*
 * One vending order of the order history (OrderHistoryParser).
 */
package com.oblenex.qnb.entity;

/**
 * Every field is a string, amount, time and status included, so any sum, date or state check must
 * parse first. Fields never set stay null.
 */
public class Profile {
	private String id;
	private String orderNo;
	private String memberId;
	private String userName;
	private String orderTime;
	/**
	 * The amount as text, exactly as set; no rounding or number format is imposed here.
	 */
	private String orderAmount;
	private String name;
	private String addr;
	private String isFree;
	private String type;
	/**
	 * Held as text, with no check against a set of allowed values here.
	 */
	private String orderStatus;
	private String btId;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setAddr(String addr) {
		this.addr = addr;
	}

	public void setIsFree(String isFree) {
		this.isFree = isFree;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(String orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getBtId() {
		return btId;
	}

	public void setBtId(String btId) {
		this.btId = btId;
	}
}
