/*
 * Caches the child views of one list row. get reuses the holder stored in a recycled row's tag, or
 * inflates a new row and tags it. getView looks each id up once and keeps the result in a
 * SparseArray. The setters return the holder so calls can be chained.
 */
package com.oblenex.qnb.model.home.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.oblenex.qnb.util.ImageOptions;

/**
 * 列表行的视图缓存，挂在行视图的 tag 上
 */
public class ViewHolder {
	private final View convertView;
	private final SparseArray<View> views = new SparseArray<View>();

	private ViewHolder(Context context, int layoutId, ViewGroup parent) {
		convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
		// This tag is how get recognises the row as reusable later.
		convertView.setTag(this);
	}

	public static ViewHolder get(Context context, View convertView, ViewGroup parent, int layoutId) {
		// A recycled view without a ViewHolder tag is discarded and a fresh row is inflated
		// instead.
		if (convertView == null || !(convertView.getTag() instanceof ViewHolder)) {
			return new ViewHolder(context, layoutId, parent);
		}
		return (ViewHolder) convertView.getTag();
	}

	public View getConvertView() {
		return convertView;
	}

	public View getView(int id) {
		View view = views.get(id);
		// A missing id is stored as null, so later calls repeat the lookup rather than returning a
		// wrong view.
		if (view == null) {
			view = convertView.findViewById(id);
			views.put(id, view);
		}
		return view;
	}

	public ViewHolder setText(int id, String text) {
		((TextView) getView(id)).setText(text);
		return this;
	}

	/**
	 * Takes the URL first and the view id second, unlike setText and setImageResource.
	 */
	public ViewHolder setImage(String url, int id) {
		ImageLoader.getInstance().displayImage(url, (ImageView) getView(id), ImageOptions.defaultOptions);
		return this;
	}

	public ViewHolder setImageResource(int id, int resId) {
		((ImageView) getView(id)).setImageResource(resId);
		return this;
	}
}
