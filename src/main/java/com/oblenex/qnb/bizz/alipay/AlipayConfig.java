/*
 * Exposes the partner id, seller account and private signing key from PayConstants as constants
 * that the order builder and the signer read.
 */
package com.oblenex.qnb.bizz.alipay;

import com.oblenex.qnb.bizz.alipay.config.PayConstants;

public final class AlipayConfig {

	// 合作商户ID账号
	public static final String PARTNER = PayConstants.PARTNER;

	// 卖家账号
	public static final String SELLER_ID = PayConstants.SELLER;

	// 商户的私钥
	public static final String PRIVATE_KEY = PayConstants.RSA_PRIVATE;

}
