/*
 * One page of a news channel: data holds the articles.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.entity;

import java.util.List;

public class News {

    private List<NewsBean> data;

    public List<NewsBean> getData() {
        return data;
    }

    public static class NewsBean {
        private String title;

        public String getTitle() {
            return title;
        }
    }
}
