/*
 * Hosts PingJiaFragment as the full content of a BaseActivity screen. The fragment is added into
 * android.R.id.content on first creation only, and the fragment manager restores it after
 * recreation.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.PingJiaFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class PingLunActivity extends BaseActivity {

    private PingJiaFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Saved state already contains the fragment, so a second add would overlap it.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    /**
     * 加载Fragment
     */
    private void showFragment() {

        fragment = (PingJiaFragment) Fragment.instantiate(this,
                PingJiaFragment.class.getName());
        FragmentManager fmManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fmManager.beginTransaction();
        // The root content view is the container because this activity sets no layout of its own.
        ft.add(android.R.id.content, fragment);
        ft.commit();

    }

}
