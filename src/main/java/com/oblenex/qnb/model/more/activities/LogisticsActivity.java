/*
 * Puts LogisticsFragment in the content area on first creation only. On recreation the restored
 * fragment is shown, but the logisticsFragment field is not reassigned and stays null.
 */
package com.oblenex.qnb.model.more.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.more.frament.LogisticsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class LogisticsActivity extends BaseActivity {

	private LogisticsFragment logisticsFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Adding again here would layer a duplicate fragment on the restored one.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initFragment() {
		logisticsFragment = (LogisticsFragment) Fragment.instantiate(this, LogisticsFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, logisticsFragment);
		ft.commit();
	}
}
