/*
 * Hosts MyAccountPersonalPassFragment for changing the password. onCreate calls showFragment every
 * time and lets it decide whether a fragment is already present.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.MyAccountPersonalPassFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 修改密码
 */
public class MyAccountPersonalPassActivity extends BaseActivity {

    private MyAccountPersonalPassFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment();
    }

    private void showFragment() {
        FragmentManager fm = getSupportFragmentManager();
        // On recreation the manager has already restored the saved fragment here, so it is reused
        // and kept in the field instead of adding a duplicate. If nothing is there, or a fragment
        // of another type, a new one is added.
        Fragment existing = fm.findFragmentById(android.R.id.content);
        if (existing instanceof MyAccountPersonalPassFragment) {
            fragment = (MyAccountPersonalPassFragment) existing;
            return;
        }
        fragment = (MyAccountPersonalPassFragment) Fragment.instantiate(this, MyAccountPersonalPassFragment.class.getName());
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
