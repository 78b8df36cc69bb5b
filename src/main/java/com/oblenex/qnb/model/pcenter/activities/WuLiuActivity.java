/*
 * Logistics lookup screen that hosts WebLogisticsFragment full screen and keeps it in a field for
 * both new and restored activities.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.WebLogisticsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 查询物流
 */
public class WuLiuActivity extends BaseActivity {

    private WebLogisticsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        } else {
            // With saved state the manager has already re-attached the fragment, so it is fetched
            // from android.R.id.content instead of adding another. A different fragment there
            // would fail the cast.
            fragment = (WebLogisticsFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    private void showFragment() {
        fragment = (WebLogisticsFragment) Fragment.instantiate(this, WebLogisticsFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
