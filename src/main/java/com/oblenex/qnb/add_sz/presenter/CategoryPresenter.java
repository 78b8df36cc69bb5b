/*
 * Presenter of the category screen: holds the screen's context and the view it serves.
 */
package com.oblenex.qnb.add_sz.presenter;

import android.content.Context;

import com.oblenex.qnb.add_sz.Fragment.GBuyNewListFragment;

public class CategoryPresenter {

    private final Context context;
    private GBuyNewListFragment view;

    public CategoryPresenter(Context context) {
        this.context = context;
    }

    public void attachView(GBuyNewListFragment view) {
        this.view = view;
    }
}
