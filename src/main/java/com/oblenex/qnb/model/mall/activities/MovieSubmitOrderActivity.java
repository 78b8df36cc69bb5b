/*
 * Shows the order submission screen by putting one fragment into the window's content view on
 * first creation.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.MovieSubmitOrderFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class MovieSubmitOrderActivity extends BaseActivity {
	
	private MovieSubmitOrderFragment submitOrderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Left out on recreation because the saved state already carries this fragment, and adding
		// it again would duplicate it.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		submitOrderFragment = (MovieSubmitOrderFragment) Fragment.instantiate(this, MovieSubmitOrderFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, submitOrderFragment);
		ft.commit();
	}
}
