/*
 * Shows SubmmitAdvFragement as the whole content view. It is added on first creation only; after
 * recreation the framework restores it and advFragment is left null.
 */
package com.oblenex.qnb.model.more.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.more.frament.SubmmitAdvFragement;
import com.oblenex.qnb.util.activities.BaseActivity;

public class SubmmitAdvActivity extends BaseActivity {

	private SubmmitAdvFragement advFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A non-null state means the fragment is already back, so adding again would duplicate it.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initFragment() {
		advFragment = (SubmmitAdvFragement) Fragment.instantiate(this, SubmmitAdvFragement.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, advFragment);
		ft.commit();
	}
}
