/*
 * The comments left on one food.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.entity;

import java.util.List;

public class FoodEvaluate {

    /**
     * Stays null when the response has no comments field, so callers must check before iterating.
     */
    private List<CommentsBean> comments;

    public List<CommentsBean> getComments() {
        return comments;
    }

    public static class CommentsBean {
        /**
         * The three values are kept as text exactly as sent; score is not parsed here.
         */
        private String c_content;
        private String username;
        private String score;

        public String getC_content() {
            return c_content;
        }

        public String getUsername() {
            return username;
        }

        public String getScore() {
            return score;
        }
    }
}
