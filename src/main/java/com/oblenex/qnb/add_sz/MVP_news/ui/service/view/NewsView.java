/*
 * Receives the News NewsPresenter stored, or a fixed error message.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.view;

import com.oblenex.qnb.add_sz.MVP_news.ui.service.entity.News;

public interface NewsView extends BaseView{
    void showNews(News news);
    void showError(String message);
}
