/*
 * Order submission screen. It picks its fragment from the launching intent and adds it over the
 * full content area once.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.GBuyOrderInfoFragment;
import com.oblenex.qnb.model.home.fragment.ProductOrderInfoFragment;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 提交订单：团购商品（extra itemKey，收货地址）用 GBuyOrderInfoFragment，爆款商品（extra productKey，配送学校）用
 * ProductOrderInfoFragment
 */
public class ProductOrderInfoActivity extends BaseActivity {

	private Fragment orderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs only on a fresh start. After recreation the manager restores whichever fragment was
		// chosen before.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		// Only the presence of the itemKey extra is tested, not its value. Any intent without it,
		// even one lacking productKey too, gets ProductOrderInfoFragment.
		String name = getIntent().hasExtra(IntentKeys.itemKey) ? GBuyOrderInfoFragment.class.getName()
				: ProductOrderInfoFragment.class.getName();
		orderFragment = Fragment.instantiate(this, name);
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, orderFragment);
		transaction.commit();
	}
}
