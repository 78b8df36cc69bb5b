/*
 * Hosts MyAccountPersonalNewPhoneFragment2 in android.R.id.content, built the same way as
 * MyAccountPersonalNewPhoneActivity but with the second fragment of the pair.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.MyAccountPersonalNewPhoneFragment2;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 更换手机号（也用于找回密码）：输入验证码
 */
public class MyAccountPersonalNewPhoneActivity2 extends BaseActivity {

    private MyAccountPersonalNewPhoneFragment2 fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        // Called only when savedInstanceState is null. The add transaction is committed
        // asynchronously, so the fragment is not yet attached when onCreate returns. On a restore
        // the field is left null.
        fragment = (MyAccountPersonalNewPhoneFragment2) Fragment.instantiate(this, MyAccountPersonalNewPhoneFragment2.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
