/*
 * Shows ArticleFragment as the entire content of the screen, with the BaseActivity setup (status
 * bar tint, BleHelper registration) applied first.
 */
package com.oblenex.qnb.util.activities;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.util.fragment.ArticleFragment;

/**
 * 文章详情页
 */
public class ArticleActivity extends BaseActivity {

    private ArticleFragment articleFragment;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A restored state means the fragment manager has already re-attached the fragment. Adding
        // it again would stack a duplicate.
        if (savedInstanceState == null) {
            showFragment();
        }
    }

    private void showFragment() {
        articleFragment = (ArticleFragment) Fragment.instantiate(this, ArticleFragment.class.getName());
        FragmentTransaction fragmentTransaction = this.getSupportFragmentManager().beginTransaction();
        fragmentTransaction.add(android.R.id.content, articleFragment);
        fragmentTransaction.commit();
    }
}
