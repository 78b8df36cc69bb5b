/*
 * Stand-in for WeChat pay: the WeChat SDK is not available, so no payment is requested and the
 * order stays unpaid; the user is told to choose another way.
 */
package com.oblenex.qnb.util.wxpay;

import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;

/**
 * 微信支付
 */
public class WxPayHelper {

	public WxPayHelper(Activity activity, Context context, AlipayOrder order) {
		Toast.makeText(context, R.string.wxpay_unavailable, Toast.LENGTH_SHORT).show();
	}
}
