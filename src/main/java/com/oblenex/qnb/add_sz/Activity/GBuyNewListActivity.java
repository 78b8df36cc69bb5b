/*
 * Hosts GBuyNewListFragment as the whole screen, placed straight into the activity's content area
 * rather than into a layout of its own.
 */
package com.oblenex.qnb.add_sz.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.add_sz.Fragment.GBuyNewListFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 商品分类页面
 */
public class GBuyNewListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The fragment is added only on first creation; after recreation the fragment manager
        // restores it, so adding again would stack a second copy.
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            ft.add(android.R.id.content, new GBuyNewListFragment());
            ft.commit();
        }
    }
}
