/*
 * Builds its fragment list through addFragment, which appends a fragment and notifies the pager.
 * destroyItem has an empty body, so fragments leaving the pager's range are not detached and stay
 * in the fragment manager.
 */
package com.oblenex.qnb.util.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.ArrayList;

public class PagerAdapter extends FragmentPagerAdapter {

	private final ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public PagerAdapter(FragmentManager fm) {
		super(fm);
	}

	public void addFragment(Fragment fragment){
		fragments.add(fragment);
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {

	}

}
