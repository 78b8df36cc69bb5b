/*
 * Shows a single ShopCartOrderDetailFragment filling the activity's whole content area, created
 * only on first launch.
 */
package com.oblenex.qnb.model.shopcar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.shopcar.fragment.ShopCartOrderDetailFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class ShopCartOrderDetail extends BaseActivity {
	private ShopCartOrderDetailFragment orderDetailFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the earlier fragment, so adding it again
		// would stack a duplicate.
		if (savedInstanceState == null) {
			addFragment();
		}
	}
	private void addFragment() {
		orderDetailFragment = (ShopCartOrderDetailFragment) Fragment
				.instantiate(this, ShopCartOrderDetailFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager()
				.beginTransaction();
		// android.R.id.content is the activity's root content view, so no layout file is needed.
		transaction.add(android.R.id.content, orderDetailFragment);
		transaction.commit();
	}
}
