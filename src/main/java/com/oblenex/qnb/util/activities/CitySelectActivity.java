/*
 * Shows CitySelectFragment as the whole screen and keeps a reference to it across recreation. That
 * reference lets back presses reach the fragment before the activity handles them.
 */
package com.oblenex.qnb.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.fragment.CitySelectFragment;

/**
 * 选择省市区的页面
 */
public class CitySelectActivity extends BaseActivity {

    private CitySelectFragment cityFragment;

    @Override
    public void onBackPressed() {
        // The fragment reacts first; the normal back handling then closes the screen. This needs
        // cityFragment to be non-null, which onCreate ensures on both paths.
        cityFragment.onBackPressed();
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            showCityFragment();
        } else {
            // After recreation, look up the fragment the manager restored, so onBackPressed still
            // has a reference.
            cityFragment = (CitySelectFragment) getSupportFragmentManager().findFragmentById(android.R.id.content);
        }
    }

    private void showCityFragment() {
        // Guards against adding a second fragment if this runs again while a reference is held.
        if (cityFragment == null) {
            cityFragment = (CitySelectFragment) Fragment.instantiate(this, CitySelectFragment.class.getName());
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, cityFragment);
            fragmentTransaction.commit();
        }
    }

}
