/*
 * Gender selection screen whose content is entirely MyAccountPersonalSexFragment, added to
 * android.R.id.content.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.MyAccountPersonalSexFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 选择性别
 */
public class MyAccountPersonalSexActivity extends BaseActivity {

    private MyAccountPersonalSexFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    /**
     * Runs only for a new activity. A recreated one already has the fragment restored by the
     * fragment manager, so calling this again would place a second copy on top.
     */
    private void showFragment() {
        fragment = (MyAccountPersonalSexFragment) Fragment.instantiate(this, MyAccountPersonalSexFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
