/*
 * Hosts ShowTwoCodeFragment in the window's content view, adding it once when the activity is
 * first created.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.ShowTwoCodeFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class ShowTwoCodeActivity extends BaseActivity {
	
	private ShowTwoCodeFragment showTwoCodeFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarded so that a recreation, which restores the fragment from saved state, does not add
		// a duplicate on top.
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		showTwoCodeFragment = (ShowTwoCodeFragment) Fragment.instantiate(this, ShowTwoCodeFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, showTwoCodeFragment);
		ft.commit();
	}
}
