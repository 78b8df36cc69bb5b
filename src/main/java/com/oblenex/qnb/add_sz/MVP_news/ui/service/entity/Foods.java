/*
 * Holds a list of FoodBean records. Each bean carries the item's descriptive fields plus two
 * mutable extras: an amount that starts at 1 and a click listener field. Foods itself is a bare
 * holder whose list is null until setFood is called; FoodListLoader stores it and passes it to
 * FoodListCallback.showFoods. Most fields are plain strings, even numeric-looking ones such as
 * limits, sales and cpprice, so callers must parse them; news_price alone is a Double and
 * is_use_coupon a Boolean.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.entity;

import android.view.View;

import java.io.Serializable;
import java.util.List;

public class Foods {

    /**
     * Null until set; getFood returns this same list object, so changes made through it alter this
     * holder's contents.
     */
    private List<FoodBean> food;

    public List<FoodBean> getFood() {
        return food;
    }

    public void setFood(List<FoodBean> food) {
        this.food = food;
    }

    /**
     * Implements Serializable although Foods does not, so a single bean can be serialized without
     * its holder. Every field takes part in serialization, since none is marked transient.
     */
    public static class FoodBean implements Serializable {
        /**
         * oncemax, oncemin and sells_real start as the string "0" rather than null, so reading
         * them before any setter runs still yields a parseable number.
         */
        private String oncemax = "0";
        private String oncemin = "0";
        private String sells_real = "0";
        /**
         * maxnum has no default and stays null until set, unlike the fields above it.
         */
        private String maxnum;
        /**
         * Starts at 1, so an untouched bean reports an amount of one through getmAmount.
         */
        private int mAmount = 1;
        /**
         * Holds a View.OnClickListener on the data object itself; it is null until
         * setRequestBtnClickListener is called, and toString prints it.
         */
        private View.OnClickListener requestBtnClickListener;

        public String getOncemax() {
            return oncemax;
        }

        public void setOncemax(String oncemax) {
            this.oncemax = oncemax;
        }

        public String getOncemin() {
            return oncemin;
        }

        public void setOncemin(String oncemin) {
            this.oncemin = oncemin;
        }

        public String getSells_real() {
            return sells_real;
        }

        public void setSells_real(String sells_real) {
            this.sells_real = sells_real;
        }

        public String getMaxnum() {
            return maxnum;
        }

        public void setMaxnum(String maxnum) {
            this.maxnum = maxnum;
        }

        public View.OnClickListener getRequestBtnClickListener() {
            return requestBtnClickListener;
        }

        public void setRequestBtnClickListener(View.OnClickListener requestBtnClickListener) {
            this.requestBtnClickListener = requestBtnClickListener;
        }

        /**
         * The fields from here on have no defaults and remain null until their setters run.
         */
        private String n_id;

        private String news_title;

        private String news_content;

        private String news_img;

        private String news_pic_allurl;

        private String news_time;

        private String news_cpprice;

        /**
         * Boxed Double, so getNews_price returns null when no price is set; unboxing that value to
         * a double would throw NullPointerException.
         */
        private Double news_price;

        private String shelf_time;

        private String deadline;

        private String c_time;

        private String c_content;

        private String admin_realname;

        private String admin_avatar;

        private String news_hits;

        private String admin_addr;

        /**
         * Boxed but initialised to false; the setter accepts only a primitive, so this class
         * itself never stores null here.
         */
        private Boolean is_use_coupon = false;

        /**
         * Returns a primitive boolean by auto-unboxing the field; with the false default and the
         * primitive setter, it reads false until set to true.
         */
        public boolean getIs_use_coupon () {
            return is_use_coupon;
        }

        public void setIs_use_coupon(boolean is_use_coupon ) {
            this.is_use_coupon = is_use_coupon ;
        }

        public String getN_id() {
            return n_id;
        }

        public void setN_id(String n_id) {
            this.n_id = n_id;
        }

        public String getNews_title() {
            return news_title;
        }

        public void setNews_title(String news_title) {
            this.news_title = news_title;
        }

        public String getNews_content() {
            return news_content;
        }

        public void setNews_content(String news_content) {
            this.news_content = news_content;
        }

        public String getNews_img() {
            return news_img;
        }

        public void setNews_img(String news_img) {
            this.news_img = news_img;
        }

        public String getNews_pic_allurl() {
            return news_pic_allurl;
        }

        public void setNews_pic_allurl(String news_pic_allurl) {
            this.news_pic_allurl = news_pic_allurl;
        }

        public String getNews_time() {
            return news_time;
        }

        public void setNews_time(String news_time) {
            this.news_time = news_time;
        }

        public String getNews_cpprice() {
            return news_cpprice;
        }

        public void setNews_cpprice(String news_cpprice) {
            this.news_cpprice = news_cpprice;
        }

        public Double getNews_price() {
            return news_price;
        }

        public void setNews_price(Double news_price) {
            this.news_price = news_price;
        }

        public String getShelf_time() {
            return shelf_time;
        }

        public void setShelf_time(String shelf_time) {
            this.shelf_time = shelf_time;
        }

        public String getDeadline() {
            return deadline;
        }

        public void setDeadline(String deadline) {
            this.deadline = deadline;
        }

        public String getC_time() {
            return c_time;
        }

        public void setC_time(String c_time) {
            this.c_time = c_time;
        }

        public String getC_content() {
            return c_content;
        }

        public void setC_content(String c_content) {
            this.c_content = c_content;
        }

        public String getAdmin_realname() {
            return admin_realname;
        }

        public void setAdmin_realname(String admin_realname) {
            this.admin_realname = admin_realname;
        }

        public String getAdmin_avatar() {
            return admin_avatar;
        }

        public void setAdmin_avatar(String admin_avatar) {
            this.admin_avatar = admin_avatar;
        }

        public String getNews_hits() {
            return news_hits;
        }

        public void setNews_hits(String news_hits) {
            this.news_hits = news_hits;
        }

        public String getAdmin_addr() {
            return admin_addr;
        }

        public void setAdmin_addr(String admin_addr) {
            this.admin_addr = admin_addr;
        }

        public int getmAmount() {
            return mAmount;
        }

        /**
         * No range check: zero or negative amounts are stored as given.
         */
        public void setmAmount(int mAmount) {
            this.mAmount = mAmount;
        }

        @Override
        public String toString() {
            // Lists the fields in the order written here, with string fields wrapped in single
            // quotes and the listener printed through its own toString. For example, an untouched
            // bean starts with FoodBean{oncemax='0', oncemin='0', sells_real='0', maxnum='null',
            // mAmount=1, requestBtnClickListener=null, and so on.
            return "FoodBean{" +
                    "oncemax='" + oncemax + '\'' +
                    ", oncemin='" + oncemin + '\'' +
                    ", sells_real='" + sells_real + '\'' +
                    ", maxnum='" + maxnum + '\'' +
                    ", mAmount=" + mAmount +
                    ", requestBtnClickListener=" + requestBtnClickListener +
                    ", n_id='" + n_id + '\'' +
                    ", news_title='" + news_title + '\'' +
                    ", news_content='" + news_content + '\'' +
                    ", news_img='" + news_img + '\'' +
                    ", news_pic_allurl='" + news_pic_allurl + '\'' +
                    ", news_time='" + news_time + '\'' +
                    ", news_cpprice='" + news_cpprice + '\'' +
                    ", news_price=" + news_price +
                    ", shelf_time='" + shelf_time + '\'' +
                    ", deadline='" + deadline + '\'' +
                    ", c_time='" + c_time + '\'' +
                    ", c_content='" + c_content + '\'' +
                    ", admin_realname='" + admin_realname + '\'' +
                    ", admin_avatar='" + admin_avatar + '\'' +
                    ", news_hits='" + news_hits + '\'' +
                    ", admin_addr='" + admin_addr + '\'' +
                    ", is_use_coupon=" + is_use_coupon +
                    '}';
        }
    }
}
