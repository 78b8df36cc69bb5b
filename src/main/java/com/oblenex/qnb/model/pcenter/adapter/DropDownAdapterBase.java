/*
 * Declares the adapter contract for a drop-down widget: item count, per-position views,
 * data-change observer registration, and one drop-down view that takes no position.
 */
package com.oblenex.qnb.model.pcenter.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

public interface DropDownAdapterBase {
	int getCount();

	View getView(int position, View convertView, ViewGroup parent);

	void registerObserver(DataSetObserver observer);

	void unregisterObserver(DataSetObserver observer);

	View getDropDownView(View convertView, ViewGroup parent);
}
