/*
 * Fetches one page of news for a category id, with page and pNumber passed unchanged, and shows
 * the News result in a NewsView. init must run before loadNews or detach, because it creates the
 * ServiceClient and the subscriptions holder. Unlike the food loaders, the observer is typed to
 * News, so onNext needs no cast. The last item is kept in news and shown in onCompleted.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter;

import android.content.Context;

import rx.Observer;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.client.ServiceClient;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.News;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.BaseView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.NewsView;

public class NewsPresenter {

    private News news;

    private NewsView view;

    private ServiceClient api;

    private CompositeSubscription subscriptions;

    private String token;

    private Context context;

    public NewsPresenter(Context context,String token) {
        this.context = context;
        this.token = token;
    }

    public void init() {
        api = new ServiceClient(context,token);
        subscriptions = new CompositeSubscription();
    }

    public void detach() {
        // Skips unsubscribe whenever subscriptions.hasSubscriptions() returns false; this needs init to have run
        // first.
        if (subscriptions.hasSubscriptions()) {
            subscriptions.unsubscribe();
        }
    }

    public void attachView(BaseView v) {
        view = (NewsView) v;
    }

    public void loadNews(String catid, int page, int pNumber) {
        subscriptions.add(api.fetchNews(catid, page, pNumber)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<News>() {
                    @Override
                    public void onCompleted() {
                        if (view != null) {
                            // Shows null if the first request completes without emitting a News.
                            view.showNews(news);
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        view.showError("错误");
                    }

                    @Override
                    public void onNext(News object) {
                        storeNews(object);
                    }

                    private void storeNews(News object) {
                        news = object;
                    }
                }));
    }
}
