/*
 * Serializable holder for the fields of one Alipay order, filled through setters before it is
 * passed to AlipayPayer.pay2. Trade number, subject, body, total fee and notify URL have getters
 * and are read back when the order string is built. Account and remark can only be set, not read
 * back.
 */
package com.oblenex.qnb.bizz.alipay;

import java.io.Serializable;

public class AlipayOrder implements Serializable {
	private int payType;

	public int getPayType() {
		return payType;
	}

	public void setPayType(int payType) {
		this.payType = payType;
	}

	/**
	 * 商户网站唯一订单号
	 */
	private String tradeNo;

	/**
	 * 商户网站帐号
	 */
	private String account;

	public String getTradeNo() {
		return tradeNo;
	}

	public void setTradeNo(String tradeNo) {
		this.tradeNo = tradeNo;
	}

	/**
	 * 与本次交易相关的备注
	 */
	private String remark;

	/**
	 * 支付宝描述服务的subject
	 */
	private String subject;

	/**
	 * 支付宝描述身体
	 */
	private String body;

	public String getSubject() {
		return subject;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public String getBody() {
		return body;
	}

	public void setBody(String body) {
		this.body = body;
	}

	/**
	 * The total fee is kept as a string and copied into the order text unchanged, so it must
	 * already be formatted when it is set.
	 */
	public String getTotalFee() {
		return totalFee;
	}

	public void setTotalFee(String totalFee) {
		this.totalFee = totalFee;
	}

	public String getNotifyUrl() {
		return notifyUrl;
	}

	public void setNotifyUrl(String notifyUrl) {
		this.notifyUrl = notifyUrl;
	}

	public void setAccount(String account) {
		this.account = account;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	/**
	 * 支付宝描述总额
	 */
	private String totalFee;

	/**
	 * 支付宝描述异步通知url
	 */
	private String notifyUrl;

}
