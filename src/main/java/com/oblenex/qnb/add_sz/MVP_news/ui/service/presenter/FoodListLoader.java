/*
 * Loads the food list for a member, a latitude/longitude pair and category cat, and hands the
 * Foods result to a FoodListCallback. Call order: construct, init, attachView, loadFoods, then
 * detach; init creates the client and the subscriptions holder that the later calls need. Results
 * reach the view only in onCompleted, which uses the Foods stored by the last onNext.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter;

import android.content.Context;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.client.ServiceClient;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.Foods;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.BaseView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodListCallback;

public class FoodListLoader  {

    private FoodListCallback view;

    private ServiceClient api;

    private Foods foods;

    private CompositeSubscription subscriptions;

    private String token;

    private Context context;

    public FoodListLoader(Context context,String token) {
        this.context = context;
        this.token = token;
    }

    public void init() {
        api = new ServiceClient(context,token);
        subscriptions = new CompositeSubscription();
    }

    public void detach() {
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    public void attachView(BaseView v) {
        // A view that does not implement FoodListCallback makes this cast throw
        // ClassCastException.
        view = (FoodListCallback) v;
    }

    public void loadFoods(String memberId, String latitude, String longitude, int cat) {
        // Latitude and longitude are passed on as strings, unparsed and unchecked here.
        subscribe(api.fetchFoods(memberId, latitude, longitude, cat));
    }

    /**
     * Loads one page of the food list named by m/c/a; like loadFoods, the attached view gets the
     * last stored list on completion.
     */
    public void load(String m, String c, String a, int page) {
        subscribe(api.fetchFoodPage(m, c, a, page));
    }

    /** Runs one request off the main thread; the attached view gets its result on completion. */
    private void subscribe(Observable<?> request) {
        subscriptions.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        // If no view is attached yet, the list is not displayed, but it stays in
                        // foods until the next load overwrites it.
                        if (view != null) {
                            view.showFoods(foods);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("错误");
                    }

                    @Override
                    public void onNext(Object object) {
                        storeFoods((Foods)object);
                    }

                    private void storeFoods(Foods object) {
                        foods = object;
                    }
                }));
    }
}
