/*
 * Hosts an FProductOrderInfoFragment as the screen content, adding one only when none is attached
 * yet.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.add_sz.Food.Fragment.FProductOrderInfoFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class FProductOrderInfoActivity extends BaseActivity {

    private FProductOrderInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment();
    }

    private void addFragment() {
        if (fragment == null) {
            // Looks up what is already in the content container, e.g. after recreation; the cast
            // throws ClassCastException if a different fragment type is there.
            fragment = (FProductOrderInfoFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
        // Only a null lookup leads to creating and committing a new instance.
        if (fragment == null) {
            fragment = (FProductOrderInfoFragment) FProductOrderInfoFragment.instantiate(this,
                    FProductOrderInfoFragment.class.getName());
            FragmentManager fm = this.getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.add(android.R.id.content, fragment);
            ft.commit();
        }
    }

}
