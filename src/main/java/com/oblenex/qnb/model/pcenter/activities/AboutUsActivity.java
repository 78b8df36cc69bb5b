/*
 * Hosts an AboutUsFragment directly in the window's content view. The fragment is added only on a
 * fresh start; when the activity is restored from saved state, the fragment manager brings back
 * the earlier one.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.pcenter.fragment.AboutUsFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

public class AboutUsActivity extends BaseActivity{

    private AboutUsFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A non-null bundle means the system is restoring the activity with its fragments, so
        // adding here would stack a second AboutUsFragment.
        if (savedInstanceState == null) {
            showFragment();
        }
    }


    private void showFragment() {

        fragment = (AboutUsFragment) Fragment.instantiate(this, AboutUsFragment.class.getName());
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content,fragment);
        ft.commit();
    }


}
