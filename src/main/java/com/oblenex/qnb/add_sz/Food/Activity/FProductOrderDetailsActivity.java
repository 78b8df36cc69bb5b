/*
 * Hosts an FProductOrderDetailsFragment as the screen content. After recreation it reuses the one
 * the fragment manager already holds, and otherwise it adds a fresh one.
 */
package com.oblenex.qnb.add_sz.Food.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.add_sz.Food.Fragment.FProductOrderDetailsFragment;
import com.oblenex.qnb.util.IntentKeys;
import com.oblenex.qnb.util.activities.BaseActivity;

public class FProductOrderDetailsActivity extends BaseActivity {
    private FProductOrderDetailsFragment fragment;
    private boolean extraFlag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing flagKey extra yields true, so callers only need to pass it to turn the flag
        // off.
        extraFlag = getIntent().getBooleanExtra(IntentKeys.flagKey, true);
        addFragment();
    }

    private void addFragment() {
        FragmentManager fm = this.getSupportFragmentManager();
        // instanceof is false for null, so a first launch with an empty container falls through to
        // creating the fragment.
        if (fm.findFragmentById(android.R.id.content) instanceof FProductOrderDetailsFragment) {
            fragment = (FProductOrderDetailsFragment) fm.findFragmentById(android.R.id.content);
            return;
        }
        fragment = (FProductOrderDetailsFragment) FProductOrderDetailsFragment.instantiate(this, FProductOrderDetailsFragment.class.getName());
        FragmentTransaction ft = fm.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Calling finish after super closes the activity even if the inherited back handling did
        // not.
        finish();
    }
}
