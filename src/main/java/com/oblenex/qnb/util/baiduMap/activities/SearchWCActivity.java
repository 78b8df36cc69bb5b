/*
 * Screen that shows SearchWCfragment with no layout of its own. It creates the fragment in
 * onCreate (unless it was restored after a recreation) and places it in the window's content
 * area. It closes itself in onRestart, so it is never shown again after another screen has
 * covered it.
 */
package com.oblenex.qnb.util.baiduMap.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.activities.BaseActivity;
import com.oblenex.qnb.util.baiduMap.fragment.SearchWCfragment;

public class SearchWCActivity extends BaseActivity {

    private SearchWCfragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState == null) {
            addFragment();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // Coming back to this activity after it was stopped ends it instead of showing it again.
        finish();
    }

    private void addFragment() {
        fragment = (SearchWCfragment) Fragment.instantiate(this, SearchWCfragment.class.getName());
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // android.R.id.content is the root view of the window, so the fragment fills the screen
        // without an inflated layout.
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

}
