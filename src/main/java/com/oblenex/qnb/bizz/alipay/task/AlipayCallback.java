/*
 * Told by AlipayTask when Alipay reports the order paid.
 */
package com.oblenex.qnb.bizz.alipay.task;

public interface AlipayCallback {
	void onPaySuccess();
}
