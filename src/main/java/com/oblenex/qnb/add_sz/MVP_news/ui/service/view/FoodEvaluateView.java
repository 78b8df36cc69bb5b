/*
 * Callbacks a FoodEvaluatePresenter calls on completion with the stored evaluation, or on error.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.view;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.FoodEvaluate;

public interface FoodEvaluateView extends BaseView{
    void showEvaluate(FoodEvaluate foodEvaluate);
    void showError(String message);
}
