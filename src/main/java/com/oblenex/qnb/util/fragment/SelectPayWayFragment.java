/*
 * Lets the user choose one of two payment channels for an order handed over in the host activity's
 * intent, shows the order's total and description, and starts the chosen payment when confirm is
 * tapped. onViewCreated loads the order into the static field before building the views, because
 * the views and the payment handlers read from it. The listeners on the two check boxes keep them
 * in opposite states. The Alipay path writes the seller, partner and notify address into the
 * shared order, runs an AlipayTask, and on success opens an order screen chosen by the order's pay
 * type.
 */
package com.oblenex.qnb.util.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.bizz.alipay.AlipayConfig;
import com.oblenex.qnb.bizz.alipay.AlipayOrder;
import com.oblenex.qnb.bizz.alipay.task.AlipayCallback;
import com.oblenex.qnb.bizz.alipay.task.AlipayTask;
import com.oblenex.qnb.model.pcenter.activities.OrderDetailActivity;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.wxpay.WxPayHelper;

public class SelectPayWayFragment extends CommonFragment {

	private CheckBox weixinCheckBox, alipayCheckBox;
	private TextView confirmButton;
	/**
	 * Static, so all instances share one order; loadOrder replaces it and payWithAlipay changes it
	 * in place.
	 */
	static public AlipayOrder order;
	private Activity activity;
	private BroadcastReceiver wxPayReceiver;
	private TextView orderDescView;
	private TextView totalPriceView;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_select_pay_way, container,
				false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Must run before initViews, which reads the total fee and body from the order.
		loadOrder();
		setupToolbar();
		initViews(view);
		// Kept in a field so the confirm click handler can pass the activity and its application
		// context to WxPayHelper.
		activity = getActivity();
		wxPayReceiver = new WXPayResult();
	}

	private void loadOrder() {
		// The extra under key "order" must be an AlipayOrder, or the cast throws.
		order = (AlipayOrder) getActivity().getIntent()
				.getSerializableExtra("order");
	}

	private void setupToolbar() {
		this.setTitle(R.string.select_pay_order);
		this.setTitleMode(AppConstants.currentPage);
	}

	private void initViews(View view) {
		totalPriceView = (TextView) view.findViewById(R.id.total_price_tv);
		// The price gets a yuan sign and a space in front, so a total fee of 12.5 shows as "￥
		// 12.5".
		totalPriceView.setText("￥ " + order.getTotalFee());

		orderDescView = (TextView) view.findViewById(R.id.order_desc);
		orderDescView.setText(order.getBody());

		weixinCheckBox = (CheckBox) view.findViewById(R.id.weixin_pay);
		weixinCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Checking WeChat unchecks Alipay, and unchecking WeChat checks Alipay, so
						// after either box is touched exactly one stays checked.
						if (arg1) {
							weixinCheckBox.setChecked(true);
							alipayCheckBox.setChecked(false);
						} else {
							weixinCheckBox.setChecked(false);
							alipayCheckBox.setChecked(true);
						}
					}
				});

		alipayCheckBox = (CheckBox) view.findViewById(R.id.alipay_pay);
		alipayCheckBox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean arg1) {
						// Mirrors the WeChat listener with the roles swapped, so the boxes always
						// end in opposite states.
						if (arg1) {
							weixinCheckBox.setChecked(false);
							alipayCheckBox.setChecked(true);
						} else {
							weixinCheckBox.setChecked(true);
							alipayCheckBox.setChecked(false);
						}
					}
				});

		confirmButton = (TextView) view.findViewById(R.id.confirm_pay_way);
		confirmButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Acts only when exactly one box is checked; a click with neither or both checked
				// does nothing.
				if (weixinCheckBox.isChecked() && !alipayCheckBox.isChecked()) {
					new WxPayHelper(activity, activity.getApplicationContext(),
							order);
				} else if (!weixinCheckBox.isChecked()
						&& alipayCheckBox.isChecked()) {
					payWithAlipay();
				}
			}
		});
	}

	@Override
	public void loadData() {
	}

	private void payWithAlipay() {
		// Captured as finals before the task is built, so the success callback routes by these
		// values even if the shared static order is replaced later.
		final String tradeNo = order.getTradeNo();
		final int payType = order.getPayType();
		// The task below reads the notify address back from the order, so these setters must run
		// before it is built.
		order.setRemark(AlipayConfig.SELLER_ID);
		order.setAccount(AlipayConfig.PARTNER);
		order.setNotifyUrl("http://www.mall.example/notify.php");
		AlipayTask alipay = new AlipayTask(getActivity(), order.getTradeNo(),
				order.getBody(), order.getSubject(), order.getTotalFee(), order.getNotifyUrl(),
				new AlipayCallback() {
					@Override
					public void onPaySuccess() {
						if ((getActivity() != null) && (!isDetached())) {
						}
						// Routing by pay type: 0 opens OrderDetailActivity with id set to the
						// trade number, film "0" and the flag key true; 2 and 4 go through
						// Navigator; any other value opens nothing.
						if (payType == 0){
                            Intent intent = new Intent(getActivity(), OrderDetailActivity.class);
                            intent.putExtra("id", tradeNo);
                            intent.putExtra("film", "0");
                            intent.putExtra(IntentKeys.flagKey, true);
                            getActivity().startActivity(intent);
						}else if (payType == 2){
                            Navigator.openProductOrder(SelectPayWayFragment.this,tradeNo,true);
						}
						else if (payType == 3){
						}
						else if (payType == 4){
                            Navigator.openFoodProductOrder(SelectPayWayFragment.this, tradeNo, true);
						}
					}
				});
		alipay.pay();
	}

	public static class WXPayResult extends BroadcastReceiver {
		public WXPayResult() {
			IntentFilter filter = new IntentFilter();
			filter.addAction("com.wx.pay.result");
		}

		@Override
		public void onReceive(Context context, Intent intent) {
		}
	}

}
