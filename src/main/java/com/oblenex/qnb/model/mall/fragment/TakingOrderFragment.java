/*
 * Reads order details from the intent and, once created, either submits the order through the
 * payment base class or opens the login screen. buildOrderInfo is the hook that adds the order
 * fields to the request parameters. Its returned string only reports whether those fields were
 * added.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.oblenex.qnb.request.RequestParams;
import com.oblenex.qnb.util.Navigator;
import com.oblenex.qnb.util.StringUtils;

public class TakingOrderFragment extends PayCommonFragment {

	private String orderId;
	private int memberId;
	private double price;
	private String num;
	private String score;
	private String movieName;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.orderId = activity.getIntent().getStringExtra("id");
		this.memberId = activity.getIntent().getIntExtra("memberId", 0);
		// Missing extras default to 0 for memberId and 0.0 for price; the string extras stay null,
		// and "scort" is the key read for score.
		this.price = activity.getIntent().getDoubleExtra("price", 0.00);
		this.num = activity.getIntent().getStringExtra("num");
		this.score = activity.getIntent().getStringExtra("scort");
		this.movieName= activity.getIntent().getStringExtra("movieName");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// submitOrder gets fixed 111 values for its first two arguments and the price as a string;
		// for example, 12.5 becomes "12.5".
		if (StringUtils.isLoggedIn(getActivity()))
			this.submitOrder(111, 111,
					price + "", movieName);
		else {
			Navigator.openLogin(this);
		}

	}

	@Override
	public String buildOrderInfo(RequestParams params) {
		String msg = "start encaple";
		if (params == null) {
			msg = "start encaple";
		} else {
			// All values are sent as strings; num is concatenated with "", so a null num is sent
			// as "null".
			params.addKey("product_id").addValue(orderId);
			params.addKey("member_id").addValue(memberId + "");
			params.addKey("product_price").addValue(price + "");
			params.addKey("num").addValue(num + "");
			params.addKey("score").addValue(score);
			msg = "end encaple";
		}
		return msg;
	}

}
