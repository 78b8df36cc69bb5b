/*
 * Fills the screen with SubmitMyOrderFragment, adding it only on first creation; after recreation
 * the fragment manager restores the existing fragment, so the saved-state check prevents a second
 * copy.
 */
package com.oblenex.qnb.model.shopcar.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.model.shopcar.fragment.SubmitMyOrderFragment;

public class SubmitMyOrderActivity extends FragmentActivity {

    private SubmitMyOrderFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            addFragment();
        }
    }

    private void addFragment() {
        fragment = (SubmitMyOrderFragment) Fragment.instantiate(this,
                SubmitMyOrderFragment.class.getName());
        FragmentTransaction ft = this.getSupportFragmentManager()
                .beginTransaction();
        // Placed in android.R.id.content, the window's content root, so no layout file is set.
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }
}
