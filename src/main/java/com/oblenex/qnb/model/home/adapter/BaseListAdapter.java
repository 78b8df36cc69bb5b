/*
 * Generic adapter for lists with one row layout. It keeps the caller's list by reference, so
 * callers edit that list and call notifyDataSetChanged. getView gets a cached row through
 * ViewHolder.get and passes it with the item to the subclass's convert.
 */
package com.oblenex.qnb.model.home.adapter;

import java.util.List;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

/**
 * 单一行布局的列表适配器；持有调用方的列表，调用方改动后 notifyDataSetChanged 即可
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {
	private final Context context;
	private final List<T> datas;
	private final int layoutId;

	public BaseListAdapter(Context context, List<T> datas, int layoutId) {
		this.context = context;
		this.datas = datas;
		this.layoutId = layoutId;
	}

	@Override
	public int getCount() {
		// A null list gives zero rows, so getItem is never asked for a position in that case.
		return datas == null ? 0 : datas.size();
	}

	@Override
	public T getItem(int position) {
		return datas.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are row positions, so they change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = ViewHolder.get(context, convertView, parent, layoutId);
		convert(holder, getItem(position), position);
		return holder.getConvertView();
	}

	public abstract void convert(ViewHolder holder, T item, int position);
}
