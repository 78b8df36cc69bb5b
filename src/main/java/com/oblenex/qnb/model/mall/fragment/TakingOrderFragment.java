package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.os.Bundle;

import com.oblenex.qnb.net.RequestParams;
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
		this.price = activity.getIntent().getDoubleExtra("price", 0.00);
		this.num = activity.getIntent().getStringExtra("num");
		this.score = activity.getIntent().getStringExtra("scort");
		this.movieName= activity.getIntent().getStringExtra("movieName");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (StringUtils.isNetworkConnected(getActivity()))
			this.startPay(111, 111,
					price + "", movieName);
		else {
			Navigator.goToLogin(this);
		}

	}

	@Override
	public String fillPayParams(RequestParams params) {
		String msg = "start encaple";
		if (params == null) {
			msg = "start encaple";
		} else {
			params.key("product_id").value(orderId);
			params.key("member_id").value(memberId + "");
			params.key("product_price").value(price + "");
			params.key("num").value(num + "");
			params.key("score").value(score);
			msg = "end encaple";
		}
		return msg;
	}

}
