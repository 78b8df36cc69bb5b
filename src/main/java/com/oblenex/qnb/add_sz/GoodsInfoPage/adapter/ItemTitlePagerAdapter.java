/*
 * Pairs a fragment list with a title array for a ViewPager: position i shows fragments.get(i)
 * under titles[i].
 */
package com.oblenex.qnb.add_sz.GoodsInfoPage.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class ItemTitlePagerAdapter extends FragmentPagerAdapter{

    private List<Fragment> fragments;
    private String[] titles;

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }

    @Override
    public int getCount() {
        // The count comes from titles, so fragments needs at least titles.length entries or
        // getItem throws. The activity passes three of each.
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    public ItemTitlePagerAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

}
