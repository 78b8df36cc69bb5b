/*
 * Bundles the values shown before placing an order, kept as the raw strings received plus one
 * Address object; callers parse scores and coupon themselves before any arithmetic.
 */
package com.oblenex.qnb.model.home.bean;

import com.oblenex.qnb.model.pcenter.beans.Address;

/**
 * 下单前的积分、红包上限与默认地址（first_sub_Order）
 */
public class OrderScoreInfo {
	private String scores;
	private String coupon;
	/**
	 * isDefault stays a string flag here; no conversion to boolean happens in this class.
	 */
	private String isDefault;
	private Address address;

	public String getScores() {
		return scores;
	}

	public void setScores(String scores) {
		this.scores = scores;
	}

	public String getCoupon() {
		return coupon;
	}

	public void setCoupon(String coupon) {
		this.coupon = coupon;
	}

	public String getIsDefault() {
		return isDefault;
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}

	public Address getAddress() {
		return address;
	}

	public void setAddress(Address address) {
		this.address = address;
	}
}
