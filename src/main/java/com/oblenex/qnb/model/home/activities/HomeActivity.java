/*
 * Home tab screen built on BaseHomeActivity. Its only work is adding HomeFragment as the content
 * on a fresh start.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.HomeFragment;
import com.oblenex.qnb.util.activities.BaseHomeActivity;

/**
 * 首页标签页
 */
public class HomeActivity extends BaseHomeActivity {

	private HomeFragment homeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipped after recreation, because the fragment manager re-attaches the earlier
		// HomeFragment. homeFragment stays null then.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		homeFragment = (HomeFragment) Fragment.instantiate(this, HomeFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, homeFragment);
		transaction.commit();
	}
}
