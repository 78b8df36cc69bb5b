/*
 * Shows the order-taking screen by adding one fragment into the window's content view on first
 * creation.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.TakingOrderFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class TakingOrderActivity extends BaseActivity {
	
	private TakingOrderFragment takingOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		takingOrderFragment = (TakingOrderFragment) Fragment.instantiate(this, TakingOrderFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, takingOrderFragment);
		// commit() is asynchronous: the fragment is attached on a later main-thread pass, not
		// before this method returns.
		ft.commit();
	}
}
