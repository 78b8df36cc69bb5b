/*
 * Receives the order FoodOrderLoader stored, or a fixed error message on failure.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.view;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foodorder;

public interface FoodOrderCallback extends BaseView{
    void showOrder(Foodorder order);
    void showError(String message);
}
