/*
 * Tabs drawn as plain text: grey, and the app colour when the tab is selected.
 */
package com.oblenex.qnb.util.tab;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.oblenex.qnb.R;

import java.util.ArrayList;
import java.util.List;

public class DefaultTabAdapter implements TabAdapter {

	private Context context;
	private List<String> titles = new ArrayList<String>();

	public DefaultTabAdapter(Context context) {
		this.context = context;
	}

	@Override
	public void addTitle(String title) {
		titles.add(title);
	}

	@Override
	public int getCount() {
		return titles.size();
	}

	@Override
	public View getView(int position) {
		// A new view is built on every call, with no reuse.
		TextView textView = new TextView(context);
		textView.setText(titles.get(position));
		textView.setGravity(Gravity.CENTER);
		// 15 in the default unit, scaled pixels.
		textView.setTextSize(15);
		// States are matched in order: selected tabs take colorPrimary, and the empty set matches
		// every other state, giving dark grey.
		textView.setTextColor(new ColorStateList(
				new int[][] { { android.R.attr.state_selected }, {} },
				new int[] { context.getResources().getColor(R.color.colorPrimary), Color.DKGRAY }));
		return textView;
	}
}
