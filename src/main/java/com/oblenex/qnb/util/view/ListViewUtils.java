/*
 * Helpers for sizing views in pixels. setListViewHeight measures every adapter row and sets the
 * ListView's height to their sum plus dividers, so the list shows all rows without scrolling of
 * its own; dipToPx converts density-independent units to pixels.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.oblenex.qnb.util.AppConstants;
import com.oblenex.qnb.util.Logger;

public class ListViewUtils {
	public static void setListViewHeight(ListView listView, Context context) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}

		int totalHeight = 0;

		// Rows are measured against the screen width less 10dp, and at most that wide.
		int maxWidth = AppConstants.screenWidth - dipToPx(context, 10);
		int widthMeasureSpec = MeasureSpec.makeMeasureSpec(maxWidth, MeasureSpec.AT_MOST);
		for (int i = 0; i < adapter.getCount(); i++) {
			Logger.error("Height: Count ", adapter.getCount() + "");
			View listItem = adapter.getView(i, null, listView);
			// A height spec of 0 is UNSPECIFIED, so each row reports its full natural height.
			listItem.measure(widthMeasureSpec, 0);
			totalHeight += listItem.getMeasuredHeight();
		}

		totalHeight += (listView.getDividerHeight() * Math.max(0, adapter.getCount() - 1));

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Only the height is computed; the width fills the parent.
		params.width = LayoutParams.FILL_PARENT;
		params.height = totalHeight;
		listView.setLayoutParams(params);
		Logger.error("ListViewUtils", "listViewHeight = " + totalHeight);
	}

	public static int dipToPx(Context context, float dip) {
		Resources r = context.getResources();
		DisplayMetrics metrics = r.getDisplayMetrics();
		float fpixels = metrics.density * dip;
		// Rounds to the nearest pixel: density 2.0 and 10.25 dip give 20.5, plus 0.5 is 21.0,
		// which truncates to 21.
		int pixels = (int) (fpixels + 0.5f);
		return pixels;
	}
}
