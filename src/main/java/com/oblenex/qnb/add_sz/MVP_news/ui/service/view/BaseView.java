/*
 * Empty marker type that every view passed to attachView must implement.
 */
package com.oblenex.qnb.add_sz.MVP_news.ui.service.view;

public interface BaseView {

}
