/*
 * School selection screen. It hosts SelectSchoolFragment over the whole content area, added once
 * when first created.
 */
package com.oblenex.qnb.model.home.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.home.fragment.SelectSchoolFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 选择配送学校
 */
public class SelectSchoolActivity extends BaseActivity {

	private SelectSchoolFragment selectSchoolFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A restored activity already has its fragment from the manager. Adding here again would
		// show two copies.
		if (savedInstanceState == null) {
			showFragment();
		}
	}

	private void showFragment() {
		selectSchoolFragment = (SelectSchoolFragment) Fragment.instantiate(this, SelectSchoolFragment.class.getName());
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		transaction.add(android.R.id.content, selectSchoolFragment);
		transaction.commit();
	}
}
