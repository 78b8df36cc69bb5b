/*
 * Shows OrderDetailFragment full screen, and on Back either opens MainActivity on its first tab or
 * simply closes, chosen by a boolean intent extra. The extra is read on every creation, including
 * recreation, while the fragment is added only on first creation.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.MainActivity;
import com.oblenex.qnb.model.pcenter.fragment.OrderDetailFragment;
import com.oblenex.qnb.util.IntentKeys;

public class OrderDetailActivity extends FragmentActivity {

    private OrderDetailFragment fragment;
    /**
     * True sends Back to MainActivity, and false only closes this screen.
     */
    private boolean returnToMain;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing extra defaults to true, so a caller must pass false explicitly to avoid
        // returning to MainActivity.
        returnToMain = getIntent().getBooleanExtra(IntentKeys.flagKey, true);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    /**
     * 加载Fragment
     */
    private void showFragment() {
        // 用Fragment.instantiate(Context,String)替换new来创建Fragment
        fragment = (OrderDetailFragment) Fragment.instantiate(this,
                OrderDetailFragment.class.getName());
        FragmentManager fmManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fmManager.beginTransaction();
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

    @Override
    public void onBackPressed() {
        // The fragment was added without a back-stack entry, so this call finishes the activity
        // before the branch below runs.
        super.onBackPressed();
        if (returnToMain) {
            Intent intent = new Intent(this, MainActivity.class);
            // Tab index 0 makes MainActivity open on its first tab.
            intent.putExtra(IntentKeys.tabIdKey, 0);
            startActivity(intent);
        } else {
            finish();
        }

    }

}
