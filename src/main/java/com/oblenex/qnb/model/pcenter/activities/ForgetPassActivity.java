/*
 * Shows the forgotten-password fragment, which sets a new password, as the activity's entire
 * content by adding it to android.R.id.content.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.ForgetPassFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 找回密码：设置新密码
 */
public class ForgetPassActivity extends BaseActivity {

    private ForgetPassFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Add only on a fresh start. After recreation the fragment manager restores the fragment
        // it held, so adding again would show two copies. The field stays null in that case.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        fragment = (ForgetPassFragment) Fragment.instantiate(this, ForgetPassFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
