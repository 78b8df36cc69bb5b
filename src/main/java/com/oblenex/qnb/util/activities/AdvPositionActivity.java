/*
 * Puts AdvPositionFragment in as the whole screen content. BaseActivity handles the status bar
 * colouring and the BleHelper registration.
 */
package com.oblenex.qnb.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.fragment.AdvPositionFragment;

public class AdvPositionActivity extends BaseActivity {

    private AdvPositionFragment advFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Add the fragment only on a fresh start. After a recreation the fragment manager restores
        // the one it already holds, and adding again would place a second copy over
        // android.R.id.content.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        // advFragment is assigned only on this path, so it stays null after a recreation.
        advFragment = (AdvPositionFragment) Fragment.instantiate(this, AdvPositionFragment.class.getName());
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, advFragment);
        fragmentTransaction.commit();
    }
}
