/*
 * An empty shell activity whose whole content is MyAccountPersonalInfoFragment, added in onCreate
 * when there is no saved state.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.MyAccountPersonalInfoFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 个人信息
 */
public class MyAccountPersonalInfoActivity extends BaseActivity {

    private MyAccountPersonalInfoFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        // Fragment.instantiate builds the fragment by class name. Adding on android.R.id.content
        // puts it over the window's content, and commit schedules the change rather than running
        // it at once.
        fragment = (MyAccountPersonalInfoFragment) Fragment.instantiate(this, MyAccountPersonalInfoFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
