/*
 * A narrow vertical list of indoor floors shown over the map.
 */
package com.oblenex.qnb.util.baiduMap.util.overlayutil.indoorView;

import android.content.Context;
import android.graphics.Color;
import android.widget.ListView;
import android.widget.RelativeLayout;

public class StripListView extends ListView {

	public StripListView(Context context) {
		super(context);
		// Sizes are in dp scaled by screen density: at density 2.0 the strip is 96 px wide with a
		// 20 px left margin, and its height follows the floor rows.
		float density = context.getResources().getDisplayMetrics().density;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) (48 * density),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// These rules take effect only when the view sits in a RelativeLayout, which places it at
		// the left edge, centred vertically.
		params.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		params.addRule(RelativeLayout.CENTER_VERTICAL);
		params.leftMargin = (int) (10 * density);
		setLayoutParams(params);
		setBackgroundColor(Color.WHITE);
		// Starts hidden but still holds its layout space, and stays blank until made visible.
		setVisibility(INVISIBLE);
	}

	public void setStripAdapter(IndoorFloorAdapter adapter) {
		setAdapter(adapter);
	}
}
