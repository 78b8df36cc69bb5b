/*
 * Hot-item detail screen. It holds no logic of its own beyond adding ProductInfoFragment as the
 * content on a fresh start.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.ProductInfoFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 爆款商品详情
 */
public class ProductInfoActivity extends BaseActivity {

	private ProductInfoFragment productInfoFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped on restore, since the manager re-attaches the existing fragment. Adding another
		// would stack two detail views.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		productInfoFragment = (ProductInfoFragment) Fragment.instantiate(this, ProductInfoFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, productInfoFragment);
		transaction.commit();
	}
}
