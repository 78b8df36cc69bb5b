/*
 * Serializable holder for one shipping address, filled through setters and read through getters.
 * All fields are strings as received, and the default flag is turned into a boolean only when it
 * is read.
 */
package com.oblenex.qnb.model.pcenter.beans;

import java.io.Serializable;

/**
 * 收货地址。region 为 ",省,市,县"，regionNum 为地区编码（JSON path），isDefault 为 "1" 时是默认地址。
 */
public class Address implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String name;
	private String address;
	private String zip;
	private String phone;
	private String region;
	private String regionNum;
	private String isDefault;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getZip() {
		return zip;
	}

	public void setZip(String zip) {
		this.zip = zip;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getRegion() {
		return region;
	}

	public void setRegion(String region) {
		this.region = region;
	}

	public String getRegionNum() {
		return regionNum;
	}

	public void setRegionNum(String regionNum) {
		this.regionNum = regionNum;
	}

	public boolean isDefault() {
		// Only the exact string "1" counts as default; null, "0", " 1" or "true" all give false.
		// The raw string is kept, so setIsDefault accepts whatever value arrives.
		return "1".equals(isDefault);
	}

	public void setIsDefault(String isDefault) {
		this.isDefault = isDefault;
	}
}
