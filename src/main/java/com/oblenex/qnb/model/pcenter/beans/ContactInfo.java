/*
 * Plain holder for one shipment's tracking data: a query page address, the waybill number, the
 * courier, and the text and time of one progress entry. Every field is a string with its own
 * getter and setter and no checks, so any of them can be null until it is set.
 */
package com.oblenex.qnb.model.pcenter.beans;

/**
 * 物流信息
 */
public class ContactInfo {

	private String url; // 物流查询页地址
	private String shippingCode; // 运单号
	private String expressCompany; // 快递公司
	private String progressContent; // 物流进度的内容
	private String progressTime; // 物流进度的时间

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getShippingCode() {
		return shippingCode;
	}

	public void setShippingCode(String shippingCode) {
		this.shippingCode = shippingCode;
	}

	public String getExpressCompany() {
		return expressCompany;
	}

	public void setExpressCompany(String expressCompany) {
		this.expressCompany = expressCompany;
	}

	public String getProgressContent() {
		return progressContent;
	}

	public void setProgressContent(String progressContent) {
		this.progressContent = progressContent;
	}

	public String getProgressTime() {
		return progressTime;
	}

	public void setProgressTime(String progressTime) {
		this.progressTime = progressTime;
	}
}
