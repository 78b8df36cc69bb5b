/*
 * Starts an Alipay payment. pay2 builds a quoted key=value order string from the AlipayOrder and
 * the config constants, signs it with the private key, and runs the blocking PayTask.pay on a new
 * thread. That thread posts the raw result string to resultHandler, which parses it and calls one
 * callback method. The context and callback are kept in fields shared with the handler, so a later
 * pay2 call replaces them for any result still pending.
 */
package com.oblenex.qnb.bizz.alipay;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.Logger;

import java.net.URLEncoder;

/**
 * 通过支付宝SDK发起支付，并把结果回调给调用方
 */
public class AlipayPayerImpl implements AlipayPayer {

	private Context context;
	private AlipayPaymentCallback listener;
	
	/**
	 * Created with the no-argument Handler constructor, so it binds to the looper of the thread
	 * that constructs this object, and the callbacks run there.
	 */
	private Handler resultHandler = new Handler() {

		public void handleMessage(Message msg) {
			PayResult payResult = new PayResult((String) msg.obj);
			switch (msg.what) {
			case 1:
			case 2: {
				// resultStatus selects the callback. 9000 calls onSuccess, 6001 calls onCancel,
				// 4000 calls onFail with a localized message, and any other value calls
				// onOtherResult. With no listener the result is dropped.
				payResult.parse();

				if (listener != null)
					if(payResult.resultStatus == 9000){
						listener.onSuccess();
					}else if(payResult.resultStatus == 6001){
						listener.onCancel();
					}else if(payResult.resultStatus == 4000)
						listener.onFail(context.getString(R.string.alipay_fail_promt));
					else{
						listener.onOtherResult(context.getString(R.string.alipay_cancel_promt2));
					}
				break;
			}
			default:
				break;
			}
		};
	};

	@Override
	public void pay2(final Context context, AlipayOrder order,
			AlipayPaymentCallback callback) {
		try {

			this.listener = callback;
			this.context = context;

			String orderInfo = buildOrderInfo(order);

			String sign = SignUtil.sign(orderInfo, AlipayConfig.PRIVATE_KEY);
			// The signature is URL-encoded before it is placed inside quotes in the final string.
			sign = URLEncoder.encode(sign);

			// The final text has the form orderInfo&sign="…"&sign_type="RSA".
			final String info = orderInfo + "&sign=\"" + sign + "\"&"
					+ getSignType();

			Logger.warn("ExternalPartner", "start pay");
			Logger.error("Fly", "info = " + info);
			Thread payThread = new Thread() {

				@Override
				public void run() {
					// The context must be an Activity because it is cast here for PayTask. The
					// cast runs on the worker thread, outside pay2's try block.
					PayTask alipay = new PayTask((Activity)context);
					// 调用支付接口，获取支付结果
					String result = alipay.pay(info, true);
					Logger.error("Fly", "result = " + result);
					Message msg = new Message();
					msg.what = 1;
					msg.obj = result;
					resultHandler.sendMessage(msg);
				};
			};

			payThread.start();
		} catch (Exception ex) {
			ex.printStackTrace();
			Toast.makeText(context, "失败", Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * create the order info. 创建订单信息
	 */
	private String buildOrderInfo(AlipayOrder order) {
		// Each field is written as key="value", with pairs separated by &. The notify URL is
		// URL-encoded, while subject, body and fee are inserted as given.
		StringBuilder orderInfo = new StringBuilder();

		orderInfo.append("partner=\"").append(AlipayConfig.PARTNER)
				.append("\"&out_trade_no=\"").append(order.getTradeNo())
				.append("\"&subject=\"").append(order.getSubject())
				.append("\"&body=\"").append(order.getBody())
				.append("\"&total_fee=\"")
				.append(String.valueOf(order.getTotalFee()))
				.append("\"&notify_url=\"")
				.append(URLEncoder.encode(order.getNotifyUrl()));

		Logger.error("Fly", "url====" + order.getNotifyUrl());
		// 接口名称， 固定值
		orderInfo.append("\"&service=\"mobile.securitypay.pay")
				// 参数编码， 固定值
				.append("\"&_input_charset=\"UTF-8")
				.append("\"&return_url=\"")
				.append(URLEncoder.encode("http://m.alipay.com"))
				.append("\"&payment_type=\"1").append("\"&seller_id=\"")
				.append(AlipayConfig.SELLER_ID).append("\"&it_b_pay=\"1m")
				.append("\"");

		return orderInfo.toString();
	}

	private String getSignType() {
		return "sign_type=\"RSA\"";
	}
}
