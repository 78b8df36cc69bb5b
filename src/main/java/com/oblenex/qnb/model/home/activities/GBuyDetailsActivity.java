/*
 * Shows the group-buy item details by placing GBuyDetailsFragment over the full content area on
 * first creation.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.GBuyDetailsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 团购商品详情
 */
public class GBuyDetailsActivity extends BaseActivity {

	private GBuyDetailsFragment gBuyDetailsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity already has its fragment back from the manager. Adding it again
		// would duplicate it, and the field is left null in that case.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		gBuyDetailsFragment = (GBuyDetailsFragment) Fragment.instantiate(this, GBuyDetailsFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, gBuyDetailsFragment);
		transaction.commit();
	}
}
