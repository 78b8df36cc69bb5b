/*
 * Plain string holder for the receiver's name, phone and address on an order, read by Order
 * through getAddr.
 */
package com.oblenex.qnb.model.pcenter.beans;

/**
 * 订单的收货人信息
 */
public class ExpressInfo {

	private String name; // 收货人姓名
	private String phone; // 电话
	private String address; // 收货地址

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}
}
