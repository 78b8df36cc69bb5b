/*
 * Hosts FailedFragment2 as the whole content view. The fragment is added only on first creation;
 * after recreation the fragment manager restores it, and failedFragment then stays null.
 */
package com.oblenex.qnb.model.more.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.more.frament.FailedFragment2;
import com.oblenex.qnb.util.activities.BaseActivity;

public class FailedActivity2 extends BaseActivity {

	private FailedFragment2 failedFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Skipping the add on recreation avoids stacking a second copy over the restored fragment.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initFragment() {
		failedFragment = (FailedFragment2) Fragment.instantiate(this, FailedFragment2.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, failedFragment);
		ft.commit();
	}
}
