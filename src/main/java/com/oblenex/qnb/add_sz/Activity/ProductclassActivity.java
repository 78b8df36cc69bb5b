/*
 * Fills the activity with a GoodsInfoFragment for the category whose id arrives in the "class_id"
 * extra.
 */
package com.oblenex.qnb.add_sz.Activity;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.oblenex.qnb.add_sz.Fragment.fragment_pro.GoodsInfoFragment;
import com.oblenex.qnb.util.activities.BaseActivity;

/**
 * 某一分类下的商品列表页面，分类由 class_id 给出
 */
public class ProductclassActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
            // The class id goes in as the first argument and the other two are empty strings; a
            // missing extra passes null.
            ft.add(android.R.id.content, new GoodsInfoFragment(getIntent().getStringExtra("class_id"), "", ""));
            ft.commit();
        }
    }
}
