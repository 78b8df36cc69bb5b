/*
 * The floors of an indoor map for StripListView, the selected floor highlighted.
 */
package com.oblenex.qnb.util.baiduMap.util.overlayutil.indoorView;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class IndoorFloorAdapter extends BaseAdapter {

	private Context context;
	private List<String> floors = new ArrayList<String>();
	/**
	 * -1 means no floor is highlighted, since no position matches it.
	 */
	private int selectedPosition = -1;

	public IndoorFloorAdapter(Context context) {
		this.context = context;
	}

	public void setFloors(List<String> floors) {
		// A null list becomes empty, and any old highlight is cleared because positions in the new
		// list refer to other floors.
		this.floors = floors == null ? new ArrayList<String>() : floors;
		selectedPosition = -1;
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		// Does not redraw; the highlight moves only when the list next calls getView, for example
		// after notifyDataSetChanged.
		selectedPosition = position;
	}

	@Override
	public int getCount() {
		return floors.size();
	}

	@Override
	public Object getItem(int position) {
		return floors.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Reuses a recycled view only when it is a TextView; any other kind gets a new one.
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		view.setText(floors.get(position));
		view.setGravity(Gravity.CENTER);
		view.setPadding(0, 12, 0, 12);
		// Both colours are set on every bind, so a recycled row never keeps an old row's
		// highlight.
		view.setBackgroundColor(position == selectedPosition ? Color.rgb(0x33, 0x99, 0xFF) : Color.WHITE);
		view.setTextColor(position == selectedPosition ? Color.WHITE : Color.DKGRAY);
		return view;
	}
}
