/*
 * Hot-item order detail screen that adds ProductOrderDetailsFragment as its full content when
 * first created.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.ProductOrderDetailsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 爆款订单详情
 */
public class ProductOrderDetailsActivity extends BaseActivity {

	private ProductOrderDetailsFragment productOrderDetailsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When recreated, the manager restores the fragment already added. Calling showFragment
		// again would overlay a duplicate, and productOrderDetailsFragment stays null then.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		productOrderDetailsFragment = (ProductOrderDetailsFragment) Fragment.instantiate(this, ProductOrderDetailsFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, productOrderDetailsFragment);
		transaction.commit();
	}
}
