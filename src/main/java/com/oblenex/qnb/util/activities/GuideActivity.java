/*
 * Launch screen. When UserManager says this is not the first run, it goes straight to
 * SplashActivity and closes itself. Otherwise it shows GuideFragment. It extends FragmentActivity
 * directly, so none of the BaseActivity setup (status bar tint, BleHelper registration) happens
 * here.
 */
package com.oblenex.qnb.util.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.UserManager;
import com.oblenex.qnb.util.fragment.GuideFragment;
import com.oblenex.qnb.util.gdtAdv.SplashActivity;

//启动页面
public class GuideActivity extends FragmentActivity {

    private GuideFragment guideFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Calling finish after startActivity removes this screen from the back stack, so pressing
        // back in SplashActivity does not return to it.
        if (!UserManager.getInstance(this).isFirst()) {
            Intent intent = new Intent(GuideActivity.this, SplashActivity.class);
            startActivity(intent);
            GuideActivity.this.finish();
        } else if (savedInstanceState == null) {
            showGuideFragment();
        }
    }

    private void showGuideFragment() {
        // Skips the transaction when a reference already exists.
        if (guideFragment == null) {
            guideFragment = (GuideFragment) Fragment.instantiate(this, GuideFragment.class.getName());
            FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
            fragmentTransaction.add(android.R.id.content, guideFragment);
            fragmentTransaction.commit();
        }
    }
}
