/*
 * Pays one order with Alipay through AlipayPayerImpl: builds the AlipayOrder from the given
 * fields, reports a paid order to the callback and shows any other outcome as a toast.
 */
package com.oblenex.qnb.bizz.alipay.task;

import android.app.Activity;
import android.widget.Toast;

import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.AlipayPayer;
import com.oblenex.qnb.bizz.alipay.AlipayPayerImpl;

/**
 * Holds the order built once in the constructor. pay hands it to AlipayPayerImpl and maps each of
 * the four outcomes to a toast, with success also reaching the callback.
 */
public class AlipayTask {

	private Activity activity;
	private AlipayOrder order = new AlipayOrder();
	private AlipayCallback callback;

	/**
	 * All five order fields are set at construction, and totalFee stays the string passed in.
	 */
	public AlipayTask(Activity activity, String tradeNo, String body, String subject,
			String totalFee, String notifyUrl, AlipayCallback callback) {
		this.activity = activity;
		this.callback = callback;
		order.setTradeNo(tradeNo);
		order.setBody(body);
		order.setSubject(subject);
		order.setTotalFee(totalFee);
		order.setNotifyUrl(notifyUrl);
	}

	public void pay() {
		new AlipayPayerImpl().pay2(activity, order, new AlipayPayer.AlipayPaymentCallback() {
			// Only success reaches callback, which must be non-null because onPaySuccess is called
			// unchecked. The toast is shown before it.
			@Override
			public void onSuccess() {
				Toast.makeText(activity, R.string.alipay_success_promt, Toast.LENGTH_SHORT).show();
				callback.onPaySuccess();
			}

			// Failure, cancel and other results end in a toast only, and the caller's callback
			// hears nothing of them.
			@Override
			public void onFail(String cause) {
				Toast.makeText(activity, cause, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onCancel() {
				Toast.makeText(activity, R.string.alipay_cancel_promt, Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onOtherResult(String summary) {
				Toast.makeText(activity, summary, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
