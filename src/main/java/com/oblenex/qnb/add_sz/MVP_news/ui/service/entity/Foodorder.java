/*
 * A page of the member's take-out orders: code 0 means success, data holds the orders.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.entity;

import java.util.List;

public class Foodorder {

    private int code;
    /**
     * Stays null when the response carries no data, so check getCode and null before iterating.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * All nine values are kept as text exactly as sent, so num, order_price and status must be
         * parsed or compared as strings by the caller.
         */
        private String status;
        private String comment;
        private String orders;
        private String name;
        private String news_title;
        private String num;
        private String shelf_time;
        private String order_price;
        private String news_img;

        public String getStatus() {
            return status;
        }

        public String getComment() {
            return comment;
        }

        public String getOrders() {
            return orders;
        }

        public String getName() {
            return name;
        }

        public String getNews_title() {
            return news_title;
        }

        public String getNum() {
            return num;
        }

        public String getShelf_time() {
            return shelf_time;
        }

        public String getOrder_price() {
            return order_price;
        }

        public String getNews_img() {
            return news_img;
        }
    }
}
