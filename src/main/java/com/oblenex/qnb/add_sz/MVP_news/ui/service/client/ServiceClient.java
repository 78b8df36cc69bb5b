/*
 * Wraps one FoodService built by ApiBuilder from the caller's context and token. Each of its
 * fetch methods forwards its arguments, in the same order, to the matching service call and
 * returns that call's Observable result unchanged. Presenters create one client in their init method.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.client;

import android.content.Context;

import rx.Observable;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.ApiBuilder;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.FoodService;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.FoodEvaluate;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foodorder;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.News;

public class ServiceClient {

    private FoodService service;

    public ServiceClient(Context context,String token) {
        // Built once per client, so every fetch on this instance uses the service built with the
        // token given here; a different token needs a new ServiceClient.
        service = ApiBuilder.create(context,token).build();
    }

    public Observable<News> fetchNews(String cat, int page, int pNumber) {
        return service.getNews(cat, page, pNumber);
    }

    public Observable<Foods> fetchFoods(String memberId, String latitude, String longitude, int cat) {
        return service.getFoods(memberId, latitude, longitude, cat);
    }

    public Observable<Foodorder> fetchFoodOrders(String memberId,String newsId,String tel,int amount,int payjifen){
        return service.getFoodOrders(memberId, newsId, tel, amount, payjifen);
    }

    /**
     * Both the string news_id and the int newsId are passed on; nothing here relates the two.
     */
    public Observable<FoodEvaluate> fetchFoodEvaluate(String news_id,String startpage,String preStartpage,int newsId){
        return service.getFoodEvaluate(news_id, startpage, preStartpage, newsId);
    }

    public rx.Observable<Foods> fetchFoodPage(String m, String c, String a, int page) {
        return service.getFoodPage(m, c, a, page);
    }

    public rx.Observable<Foodorder> fetchOrderPage(String m, String c, String a, int memberId, int page) {
        return service.getOrderPage(m, c, a, memberId, page);
    }

    public rx.Observable<FoodEvaluate> fetchComments(String m, String c, String a, int newsId) {
        return service.getComments(m, c, a, newsId);
    }
}
