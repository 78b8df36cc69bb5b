/*
 * The "more" tab (and the page Navigator.openMoreHome opens with the HomeGo extra): hosts
 * MoreHomeFragment1, the vending-machine page that fills its grid from the server and talks to
 * the machine through FastBle.
 */
package com.oblenex.qnb.model.more.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.more.frament.MoreHomeFragment1;
import com.oblenex.qnb.util.activities.BaseHomeActivity;

public class MoreHomeActivity extends BaseHomeActivity {
	private MoreHomeFragment1 moreFragment;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Fragment restored = getSupportFragmentManager().findFragmentById(android.R.id.content);
		if (savedInstanceState != null && restored instanceof MoreHomeFragment1) {
			moreFragment = (MoreHomeFragment1) restored;
		} else {
			initFragment();
		}
	}

	private void initFragment() {
		moreFragment = (MoreHomeFragment1) Fragment.instantiate(this, MoreHomeFragment1.class.getName());
		FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
		ft.add(android.R.id.content, moreFragment);
		ft.commit();
	}
}
