/*
 * Shows the outcome of a refund. onAttach reads a RefundBean from the hosting activity's intent.
 * initViews, run from onViewCreated, then picks the success or failure image and texts from the
 * bean's flag and fills in the order number. Without a bean the views keep their layout contents.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.mall.bean.RefundBean;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class ReturnMoneyFragment extends CommonFragment {

	/**
	 * Null unless the intent had a "result" extra; it is filled in onAttach, which runs before
	 * onViewCreated, so initViews sees it.
	 */
	private RefundBean returnResult;

	private Button resultButton;
	private TextView resultTitle;
	private TextView resultMessage;
	private TextView orderNumText;
	private ImageView resultImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if (getActivity() != null) {
			Intent intent = getActivity().getIntent();
			// A missing extra leaves returnResult null, and the screen shows the layout defaults.
			if (intent.hasExtra("result")) {
				returnResult = (RefundBean) intent.getSerializableExtra("result");
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_return_money, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initViews(view);
		initTitle(view);
	}

	/** 初始化 退款结果相关View */
	public void initViews(View v) {
		resultButton = (Button) v.findViewById(R.id.pay_result);
		resultTitle = (TextView) v.findViewById(R.id.result1);
		resultMessage = (TextView) v.findViewById(R.id.result2);
		orderNumText = (TextView) v.findViewById(R.id.orderNum);
		resultImage = (ImageView) v.findViewById(R.id.img);

		if (returnResult != null) {
			// Only flag "1" counts as success, in any case; any other value, including null, shows
			// the failure image and texts.
			if ("1".equalsIgnoreCase(returnResult.getFlag())) {
				resultImage.setImageResource(R.drawable.success);
				resultTitle.setText(R.string.retrun_success_result1);
				resultMessage.setText(R.string.retrun_success_result2);
			} else {
				resultImage.setImageResource(R.drawable.fail);
				resultTitle.setText(R.string.retrun_fail_result1);
				resultMessage.setText(R.string.retrun_fail_result2);
			}
			// A null or empty order id leaves the order number text as laid out; for example, id
			// "A12" is placed into the order_num format string.
			if (!TextUtils.isEmpty(returnResult.getOrderId())){
				orderNumText.setText(String.format(getString(R.string.order_num), returnResult.getOrderId()));
			}
		}
	}

	/** 退款后返回界面的标题 */
	private void initTitle(View view) {
		// The mode comes from the shared AppConstants.currentPage value at the time the view is
		// created.
		setTitleMode(AppConstants.currentPage);
		setTitle(R.string.return_result);
	}

	@Override
	public void loadData() {
	}
}
