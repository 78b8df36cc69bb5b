/*
 * Hosts MyAccountPersonalSchoolFragment for choosing a school, and keeps a reference to it whether
 * it was just created or restored.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.MyAccountPersonalSchoolFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 选择学校
 */
public class MyAccountPersonalSchoolActivity extends BaseActivity {

    private MyAccountPersonalSchoolFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        } else {
            // In the restored case this picks up the fragment the manager re-attached, so the
            // field is not left null after recreation. The cast relies on nothing else being added
            // to android.R.id.content.
            fragment = (MyAccountPersonalSchoolFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    private void showFragment() {
        fragment = (MyAccountPersonalSchoolFragment) Fragment.instantiate(this, MyAccountPersonalSchoolFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
