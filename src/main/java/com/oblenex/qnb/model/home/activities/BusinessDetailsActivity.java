/*
 * Hosts BusinessDetailsFragment as the whole screen content. The fragment is added only on a fresh
 * start.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.BusinessDetailsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 商家详情
 */
public class BusinessDetailsActivity extends BaseActivity {

	private BusinessDetailsFragment businessDetailsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment it already holds, so adding
		// here again would stack a second copy. The field then stays null, since only showFragment
		// sets it.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		businessDetailsFragment = (BusinessDetailsFragment) Fragment.instantiate(this, BusinessDetailsFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, businessDetailsFragment);
		transaction.commit();
	}
}
