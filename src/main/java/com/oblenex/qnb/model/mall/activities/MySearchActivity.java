/*
 * Shows the search screen by adding one fragment into the window's content view.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.MySearchFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class MySearchActivity extends BaseActivity {
	
	/**
	 * Assigned only when this activity adds the fragment itself; after a recreation it stays null
	 * while the restored fragment is shown.
	 */
	private MySearchFragment searchFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			initFragment();
		}
	}
	
	private void initFragment() {
		searchFragment = (MySearchFragment) Fragment.instantiate(this, MySearchFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, searchFragment);
		ft.commit();
	}
}
