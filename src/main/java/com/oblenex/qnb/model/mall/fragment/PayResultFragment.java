/*
 * Shows the payment result screen and closes its activity with result code 200, both when the
 * button is tapped and straight after the view is built.
 */
package com.oblenex.qnb.model.mall.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.oblenex.qnb.R;
import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.fragment.CommonFragment;

public class PayResultFragment extends CommonFragment implements View.OnClickListener {

	private Button payResultButton; // 支付结果按钮;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_pay_result, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);

		initPayButton(view);
		initTitle(view);
	}

	/** 初始化 支付结果按钮 */
	public void initPayButton(View v) {
		payResultButton = (Button) v.findViewById(R.id.pay_result);
		payResultButton.setOnClickListener(this);
		// Calling the handler directly runs the close path as soon as the view is created, without
		// waiting for a tap. initTitle still runs next because finish() does not end this method.
		onClick(payResultButton);
	}

	/** 设置标题的左右按钮 */
	private void initTitle(View view) {

		setTitleMode(AppConstants.currentPage);

		setTitle(R.string.pay_result);    //支付结果
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.pay_result:
				if (!isDetached()) {
					// The code 200 is what the starting activity receives in onActivityResult.
					getActivity().setResult(200);
					getActivity().finish();
				}

				break;

			default:
				break;
		}
	}

	@Override
	public void loadData() {
	}

}
