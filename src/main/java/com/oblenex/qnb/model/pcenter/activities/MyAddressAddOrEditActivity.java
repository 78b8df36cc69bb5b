/*
 * Shows MyAddressAddOrEditFragment full screen on a plain FragmentActivity, and hides the soft
 * keyboard when a touch reaches the activity without being handled. The fragment is added only on
 * first creation, and the fragment manager restores it after recreation.
 */
package com.oblenex.qnb.model.pcenter.activities;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.oblenex.qnb.model.pcenter.fragment.MyAddressAddOrEditFragment;

public class MyAddressAddOrEditActivity extends FragmentActivity {

    /**
     * Assigned only by showFragment, so it remains null when the activity is rebuilt from saved
     * state.
     */
    private MyAddressAddOrEditFragment fragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    /**
     * 加载Fragment
     */
    private void showFragment() {
        // 用Fragment.instantiate(Context,String)替换new来创建Fragment
        fragment = (MyAddressAddOrEditFragment) Fragment.instantiate(this,
                MyAddressAddOrEditFragment.class.getName());
        FragmentManager fmManager = this.getSupportFragmentManager();
        FragmentTransaction ft = fmManager.beginTransaction();
        // No layout is set for this activity, so the fragment's view fills the root content view.
        ft.add(android.R.id.content, fragment);
        ft.commit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity.onTouchEvent receives only touches that no view consumed, such as taps outside
        // the input fields, and this dismisses the keyboard for those taps. Nothing is hidden when
        // no view has focus, and HIDE_NOT_ALWAYS leaves a keyboard that was shown with SHOW_FORCED
        // open.
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = getCurrentFocus();
        if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getApplicationWindowToken(),
                    InputMethodManager.HIDE_NOT_ALWAYS);
        }
        // The keyboard is hidden as a side effect, and the touch result still comes from the
        // default handling.
        return super.onTouchEvent(event);
    }

}
