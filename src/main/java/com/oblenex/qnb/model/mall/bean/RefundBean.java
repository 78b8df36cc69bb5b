/*
 * Carries a refund result built by RefundParser: order ids from order_id and order_no, the refund
 * id and the flag status. orderId and orderNo stay null when their keys are absent.
 */
package com.oblenex.qnb.model.mall.bean;

import java.io.Serializable;

public class RefundBean implements Serializable {
	private String orderId; //退单的小订单号
	private String refundId; //（退款单号）
	private String flag; //退单状态
	private String orderNo; //退单的大订单号

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public void setRefundId(String refundId) {
		this.refundId = refundId;
	}

	public String getFlag() {
		return flag;
	}

	public void setFlag(String flag) {
		this.flag = flag;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}


}
