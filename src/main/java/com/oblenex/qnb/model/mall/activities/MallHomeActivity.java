/*
 * Shows the mall home screen by adding one fragment into the window's content view on first
 * creation.
 */
package com.oblenex.qnb.model.mall.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.mall.fragment.MallHomeFragment;
import com.oblenex.qnb.util.activities.BaseHomeActivity;

public class MallHomeActivity extends BaseHomeActivity {
	  private MallHomeFragment homeFragment;

	  @Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// Skipped on recreation, since the fragment manager restores the already-added
			// fragment and a second add would stack a duplicate over it.
			if (savedInstanceState == null) {
				initFragment();
			}

		}
	  
	  private void initFragment() {
			homeFragment = (MallHomeFragment) Fragment.instantiate(this, MallHomeFragment.class.getName());
			FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
			ft.add(android.R.id.content, homeFragment);
			ft.commit();
		}

}
