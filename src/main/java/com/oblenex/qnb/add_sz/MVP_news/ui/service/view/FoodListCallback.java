/*
 * Receives the Foods FoodListLoader stored, or a fixed error message on failure.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.view;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;

public interface FoodListCallback extends BaseView{
    void showFoods(Foods foods);
    void showError(String message);
}
