/*
 * Hot-items tab screen based on BaseHomeActivity. It places ProductGridViewFragment over the full
 * content area when first created.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.ProductGridViewFragment;
import com.oblenex.qnb.util.activities.BaseHomeActivity;

/**
 * 爆款列表标签页
 */
public class ProductGridViewActivity extends BaseHomeActivity {

	private ProductGridViewFragment productGridViewFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// After recreation the fragment manager brings back the earlier fragment. This guard
		// avoids a second copy and leaves the field null.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		productGridViewFragment = (ProductGridViewFragment) Fragment.instantiate(this, ProductGridViewFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, productGridViewFragment);
		transaction.commit();
	}
}
