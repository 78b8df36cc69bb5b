/*
 * Common base for the app's screens. Each onCreate tints the status bar with colorPrimary and
 * registers the activity with the BleHelper singleton. onDestroy undoes the registration, so it
 * covers the whole life of the activity.
 */
package com.oblenex.qnb.util.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.oblenex.blehelper.mylibrary.BleHelper;
import com.oblenex.qnb.R;
import com.oblenex.qnb.util.statusBarUtil.StatusBarUtil;

public abstract class BaseActivity extends FragmentActivity {
    /**
     * PayActivity's response listeners read this flag and return early when it is true.
     */
    protected boolean destroyed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setColor(this, getResources().getColor(R.color.colorPrimary), 0);
        BleHelper.getInstance().register(this);
    }

    @Override
    protected void onDestroy() {
        // Unregister before the framework teardown, so the helper drops the activity while it is
        // still valid.
        BleHelper.getInstance().unregister(this);
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }
}
