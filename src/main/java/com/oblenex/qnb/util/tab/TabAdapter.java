/*
 * Supplies ScrollTabView with one view per tab title.
 */
package com.oblenex.qnb.util.tab;

import android.view.View;

public interface TabAdapter {

	void addTitle(String title);

	int getCount();

	View getView(int position);
}
