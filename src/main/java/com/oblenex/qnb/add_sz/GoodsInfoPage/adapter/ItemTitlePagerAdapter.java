package com.oblenex.qnb.add_sz.GoodsInfoPage.adapter;

import android.support.v4.app.Fragment;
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
        return titles.length;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    protected ItemTitlePagerAdapter() {
        super(null);
    }

}
