/*
 * Shows the return-money screen by adding one fragment into the window's content view when the
 * activity first starts.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.ReturnMoneyFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class ReturnMoneyActivity extends BaseActivity {
	
	private ReturnMoneyFragment returnMoneyFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		// Fragment.instantiate builds the fragment through its no-argument constructor, the same
		// way the framework rebuilds it after recreation.
		returnMoneyFragment = (ReturnMoneyFragment) Fragment.instantiate(this, ReturnMoneyFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, returnMoneyFragment);
		ft.commit();
	}
}
