/*
 * Hosts PCenterHomeFragment as the whole screen of a BaseHomeActivity. The fragment is added
 * through the support fragment manager only when there is no saved state, and is otherwise
 * restored by the manager.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.PCenterHomeFragment;
import com.oblenex.qnb.util.activities.BaseHomeActivity;

/**
 * 首页
 *
 */
public class PCenterHomeActivity extends BaseHomeActivity {

    /**
     * Null after a recreation, because only showFragment assigns it.
     */
    private PCenterHomeFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    /**
     * 加载Fragment
     */
    private void showFragment() {

        // Fragment.instantiate builds the fragment by reflection through its public no-argument
        // constructor, the same path used when restoring it, so that constructor must exist.
        fragment = (PCenterHomeFragment) Fragment.instantiate(this,
                PCenterHomeFragment.class.getName());
        FragmentManager fmManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fmManager.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();

    }

}
