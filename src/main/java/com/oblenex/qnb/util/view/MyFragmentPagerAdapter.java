/*
 * Serves pages from a fragment list given by the caller. The adapter keeps that same list rather
 * than a copy, so later changes to it change the page count and the items.
 */
package com.oblenex.qnb.util.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

public class MyFragmentPagerAdapter extends FragmentPagerAdapter{

	private ArrayList<Fragment> fragments = new ArrayList<Fragment>();
	
	public MyFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
		super(fm);
		this.fragments = fragments;
	}

	@Override
	public int getCount() {
		return fragments.size();
	}

	@Override
	public Fragment getItem(int position) {
		return fragments.get(position);
	}

	@Override
	public int getItemPosition(Object object) {
		
		return super.getItemPosition(object);
	}
}
