/*
 * Fetches one page of news for a category id, with page and pNumber passed unchanged, and shows
 * the News result in a NewsView. init must run before loadNews or detach, because it creates the
 * ServiceClient and the subscriptions holder. Unlike the food loaders, the observer is typed to
 * News, so onNext needs no cast. The last item is kept in news and shown in onCompleted.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.presenter;

import android.content.Context;

import c.e_2;
import c.g.a_2;
import c.h.b_2;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.client.ServiceClient;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.News;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.BaseView;
import com.oblenex.qnb.add_sz.MVP_news.ui.service.view.NewsView;

public class NewsPresenter {

    private News news;

    private NewsView view;

    private ServiceClient api;

    private b_2 subscriptions;

    private String token;

    private Context context;

    public NewsPresenter(Context context,String token) {
        this.context = context;
        this.token = token;
    }

    public void init() {
        api = new ServiceClient(context,token);
        subscriptions = new b_2();
    }

    public void detach() {
        // Skips unsubscribe whenever subscriptions.a() returns false; this needs init to have run
        // first.
        if (subscriptions.a()) {
            subscriptions.unsubscribe();
        }
    }

    public void attachView(BaseView v) {
        view = (NewsView) v;
    }

    public void loadNews(String catid, int page, int pNumber) {
        subscriptions.a(api.fetchNews(catid, page, pNumber)
                .b(a_2.b())
                .a(c.a.b.a_2.a())
                .a(new e_2<News>() {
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
