/*
 * Shows PaySuccessFragment as the content view. The fragment is added only when there is no saved
 * state; otherwise the restored copy is used and successFragment stays null.
 */
package com.oblenex.qnb.model.more.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.more.frament.PaySuccessFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class SuccessActivity extends BaseActivity {

	private PaySuccessFragment successFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Guarding on saved state keeps one fragment instance after recreation.
		if (savedInstanceState == null) {
			initFragment();
		}
	}

	private void initFragment() {
		successFragment = (PaySuccessFragment) Fragment.instantiate(this, PaySuccessFragment.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, successFragment);
		ft.commit();
	}
}
