/*
 * Hosts SelectDefaultSchoolFragment as the whole content view, adding it only on a fresh start.
 */
package com.oblenex.qnb.model.home.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.activities.BaseActivity;

public class SelectDefaultSchoolActivity extends BaseActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// On recreation the fragment manager restores the fragment that was already added, so
		// adding it again here would stack a second copy.
		if (savedInstanceState == null) {
			addSchoolFragment();
		}
	}
	private void addSchoolFragment() {
		if (schoolFragment == null) {
			schoolFragment = (SelectDefaultSchoolFragment) Fragment
					.instantiate(this, SelectDefaultSchoolFragment.class.getName());

			FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
			transaction.add(android.R.id.content, schoolFragment);
			transaction.commit();
		}
	}
	
	private SelectDefaultSchoolFragment schoolFragment;
}
