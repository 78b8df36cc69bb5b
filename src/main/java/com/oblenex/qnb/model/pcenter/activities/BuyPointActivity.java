/*
 * Hosts a BuyPointFragment in the window's content view, added once on a fresh start; on
 * recreation the fragment manager restores it instead. onDestroy only defers to the base class.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.BuyPointFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class BuyPointActivity extends BaseActivity{

    private BuyPointFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Guarding on a null bundle keeps a rotation or process restore from adding a duplicate
        // fragment on top of the restored one.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {

        fragment = (BuyPointFragment) Fragment.instantiate(this, BuyPointFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.commit();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
