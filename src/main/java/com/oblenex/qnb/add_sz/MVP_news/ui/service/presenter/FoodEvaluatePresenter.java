/*
 * Requests one food evaluation through ServiceClient and delivers it to a FoodEvaluateView. The
 * constructor only stores context and token. init must run before loadEvaluate, since it creates
 * the client and the subscriptions holder, and attachView should run before the request finishes.
 * The anonymous observer keeps the last item from onNext in the evaluation field and shows it in
 * onCompleted, so the view is updated once per finished request, not once per item.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter;

import android.content.Context;

import rx.Observable;
import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.client.ServiceClient;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.FoodEvaluate;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.BaseView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.FoodEvaluateView;

public class FoodEvaluatePresenter {
    private FoodEvaluateView view;
    private ServiceClient api;
    private String token;
    private CompositeSubscription subscriptions;

    private FoodEvaluate evaluation;

    private Context context;

    public FoodEvaluatePresenter(Context context,String token) {
        this.context = context;
        this.token = token;
    }

    public void init() {
        api = new ServiceClient(context,token);
        subscriptions = new CompositeSubscription();
    }

    public void attachView(BaseView v) {
        // Throws ClassCastException unless the argument implements FoodEvaluateView.
        view = (FoodEvaluateView) v;
    }

    public void detachView() {
        subscriptions.unsubscribe();
        subscriptions = new CompositeSubscription();
        view = null;
    }

    public void loadEvaluate(String news_id,String startpage,String preStartpage,int newsId){
        subscribe(api.fetchFoodEvaluate(news_id, startpage, preStartpage, newsId));
    }

    /**
     * Loads the comments on food newsId through the action named by m/c/a; the attached view gets
     * them on completion.
     */
    public void load(String m, String c, String a, int newsId) {
        subscribe(api.fetchComments(m, c, a, newsId));
    }

    /** Runs one request off the main thread; the attached view gets its result on completion. */
    private void subscribe(Observable<?> request) {
        subscriptions.add(request
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<Object>() {
                    @Override
                    public void onCompleted() {
                        // A request that completes with no item shows whatever evaluation was
                        // stored earlier, which is null on the first load.
                        if (view != null) {
                            view.showEvaluate(evaluation);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("错误");
                    }

                    @Override
                    public void onNext(Object object) {
                        storeEvaluate((FoodEvaluate)object);
                    }

                    private void storeEvaluate(FoodEvaluate object) {
                        evaluation = object;
                    }
                }));
    }
}
