package com.oblenex.qnb.model.home.bean;

import com.oblenex.qnb.model.pcenter.beans.Address;

/**
 * 下单前的积分、红包上限与默认地址（first_sub_Order）
 */
public class OrderScoreInfo {
	private String subtitle;
	private String remark;
	private String title;
	private Address profile;

	public String getSubtitle() {
		return subtitle;
	}

	public void setSubtitle(String subtitle) {
		this.subtitle = subtitle;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public Address getProfile() {
		return profile;
	}

	public void setProfile(Address profile) {
		this.profile = profile;
	}
}
