/*
 * Opens phone-number login by placing a LoginFragment into the window's root content view, with no
 * layout of its own.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.LoginFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 手机号登录
 */
public class LoginPhoneActivity extends BaseActivity {

    private LoginFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A saved state means the fragment manager already brings back the LoginFragment, so only
        // a first launch creates and adds one.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        fragment = (LoginFragment) Fragment.instantiate(this, LoginFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
