/*
 * Shows SelectPayWayFragment as the full screen. PayActivity opens this screen with the
 * AlipayOrder in the "order" extra.
 */
package com.oblenex.qnb.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.fragment.SelectPayWayFragment;

/**
 *
 * 选择支付方式页面
 */
public class SelectPayWayActivity extends BaseActivity {

    private SelectPayWayFragment payWayFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored state already contains the fragment, so it is added only on a fresh start.
        if (savedInstanceState == null) {
            showPayWayFragment();
        }
    }

    private void showPayWayFragment() {
        payWayFragment = (SelectPayWayFragment) Fragment.instantiate(this, SelectPayWayFragment.class.getName());
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, payWayFragment);
        fragmentTransaction.commit();
    }
}
