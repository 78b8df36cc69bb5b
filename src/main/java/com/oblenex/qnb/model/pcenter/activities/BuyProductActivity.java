/*
 * Hosts a BuyProductFragment in the window's content view, adding it once on first creation and
 * leaving restoration of the fragment to the fragment manager.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.BuyProductFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class BuyProductActivity extends BaseActivity{

    private BuyProductFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {

        fragment = (BuyProductFragment) Fragment.instantiate(this, BuyProductFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        // The fragment goes into android.R.id.content, the root content container, so no layout is
        // set for this activity.
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.commit();
    }

}
