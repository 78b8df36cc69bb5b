/*
 * Shows the payment result screen as one fragment added to the window's content view on first
 * creation.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.PayResultFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class PayResultActivity extends BaseActivity {
	
	private PayResultFragment payResultFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only a fresh start adds the fragment; on recreation the fragment manager reattaches the
		// saved one.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		payResultFragment = (PayResultFragment) Fragment.instantiate(this, PayResultFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, payResultFragment);
		ft.commit();
	}
}
