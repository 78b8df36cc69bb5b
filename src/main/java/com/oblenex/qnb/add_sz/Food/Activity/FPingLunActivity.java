/*
 * Hosts a PingJiaFragment as the whole screen content, with no layout of its own. On create it
 * reuses a PingJiaFragment already attached to the content container, as after recreation, and
 * otherwise instantiates and adds one.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.PingJiaFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class FPingLunActivity extends BaseActivity {
    private PingJiaFragment fragment;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addFragment();

    }

    private void addFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // Checking for an existing fragment first keeps a second copy from being stacked on top
        // after the activity is recreated.
        if (fm.findFragmentById(android.R.id.content) instanceof PingJiaFragment) {
            fragment = (PingJiaFragment) fm.findFragmentById(android.R.id.content);
            return;
        }
        fragment = (PingJiaFragment) PingJiaFragment.instantiate(this, PingJiaFragment.class.getName());
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
