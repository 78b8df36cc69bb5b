/*
 * Supplies movie names to a spinner and highlights one chosen row in red, drawing every other row
 * in the black content colour.
 */
package com.oblenex.qnb.model.mall.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.oblenex.qnb.R;
import com.oblenex.qnb.model.mall.bean.CodeStatusBean;

import java.util.ArrayList;
import java.util.List;

public class SpinnerItemAdapter extends BaseAdapter {
	
	List<CodeStatusBean> items = new ArrayList<CodeStatusBean>();
	LayoutInflater inflater;
	Context context;
	/**
	 * -1 means no row is highlighted, since no position matches it.
	 */
	int selectedPosition = -1;
	public SpinnerItemAdapter(Context context, List<CodeStatusBean> items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	@Override
	public int getCount() {
		// The list given to the constructor must not be null, as its size is read directly.
		return items.size();
	}
	@Override
	public Object getItem(int position) {
		return items.get(position);
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SpinnerViewHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.spinner_item_gbuy, null);
			holder = new SpinnerViewHolder();
			holder.textView = (TextView) convertView.findViewById(R.id.spinner_text);
			convertView.setTag(holder);
		} else {
			holder = (SpinnerViewHolder) convertView.getTag();
		}
		holder.textView.setText(items.get(position).getMovieName().toString());
		// The colour is set on both branches so a recycled row that was red returns to black.
		if (selectedPosition == position) {
			holder.textView.setTextColor(context.getResources().getColor(R.color.red));
		} else {
			holder.textView.setTextColor(context.getResources().getColor(R.color.TextColorBLACK_CONTENT));
		}
		return convertView;
	}

	/**
	 * Stores the position and asks the list to redraw so getView can recolour rows; e.g. 2 makes
	 * row 2 red and the previous choice black again.
	 */
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		// 刷新
		notifyDataSetChanged();
	}
	
	class SpinnerViewHolder {
		TextView textView;
	}
}
