/*
 * Hosts PitchOrderFragment in the content area. On first creation it adds a new instance; after
 * recreation it takes the one the fragment manager restored, so orderFragment is set on both
 * paths.
 */
package com.oblenex.qnb.model.more.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.more.frament.PitchOrderFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class PitchOrderActivity extends BaseActivity {

	private PitchOrderFragment orderFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			initFragment();
		} else {
			// The restored fragment is looked up by container id, the same id used in
			// initFragment.
			orderFragment = (PitchOrderFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
		}
	}

	private void initFragment() {
		orderFragment = (PitchOrderFragment) Fragment.instantiate(this, PitchOrderFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, orderFragment);
		ft.commit();
	}
}
