/*
 * Shows MyAccountPersonalYearFragment for picking an enrollment year, and holds the fragment in a
 * field both on first launch and after recreation.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.MyAccountPersonalYearFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 选择入学年份
 */
public class MyAccountPersonalYearActivity extends BaseActivity {

    private MyAccountPersonalYearFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        } else {
            // On restore the fragment comes back from the manager rather than being rebuilt.
            // Looking it up keeps the field set, and the cast assumes this activity adds only this
            // fragment there.
            fragment = (MyAccountPersonalYearFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    private void showFragment() {
        fragment = (MyAccountPersonalYearFragment) Fragment.instantiate(this, MyAccountPersonalYearFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
