/*
 * Sends an order request built from member id, news id, phone, amount and payjifen through
 * ServiceClient, and reports the returned Foodorder to a FoodOrderCallback. init must run before
 * createOrder or detach, since both use the client and the subscriptions holder it creates. onNext
 * only stores the order; onCompleted shows it if a view is attached, and onError sends a fixed
 * message instead of the Throwable's text.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter;

import android.content.Context;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.client.ServiceClient;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foodorder;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.BaseView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodOrderCallback;

public class FoodOrderLoader {

    private FoodOrderCallback view;

    private ServiceClient api;

    private Foodorder order;

    private CompositeSubscription subscriptions;

    private String token;

    private Context context;

    public FoodOrderLoader(Context context,String token) {
        this.context = context;
        this.token = token;
    }

    public void init() {
        api = new ServiceClient(context,token);
        subscriptions = new CompositeSubscription();
    }

    public void detach() {
        // Calling detach before init throws NullPointerException, because subscriptions is still
        // null; unsubscribe runs only when subscriptions.hasSubscriptions() returns true.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    public void attachView(BaseView v) {
        view = (FoodOrderCallback) v;
    }

    public void createOrder(String memberId,String newsId,String tel,int amount,int payjifen){
        subscribe(api.fetchFoodOrders(memberId, newsId, tel, amount, payjifen));
    }

    /**
     * Loads one page of the member's orders named by m/c/a; the attached view gets it on
     * completion.
     */
    public void load(String m, String c, String a, int memberId, int page) {
        subscribe(api.fetchOrderPage(m, c, a, memberId, page));
    }

    /** Runs one request off the main thread; the attached view gets its result on completion. */
    private void subscribe(Observable<?> request) {
        subscriptions.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        // The order field outlives the request, so a completion without an item
                        // shows the previous order, or null if there was none.
                        if (view != null) {
                            view.showOrder(order);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("错误");
                    }

                    @Override
                    public void onNext(Object object) {
                        storeOrder((Foodorder)object);
                    }

                    private void storeOrder(Foodorder object) {
                        order = object;
                    }
                }));
    }
}
