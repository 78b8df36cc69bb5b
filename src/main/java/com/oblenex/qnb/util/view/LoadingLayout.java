/*
 * Adds an inflated loading panel as the first child, then records every child added after it, so
 * setContentVisibility can show or hide them together while the panel is left alone. The panel is
 * recognised by its tag string, which addView checks to keep the panel out of the list.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.oblenex.qnb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 自定义的加载中封装
 */
public class LoadingLayout extends LinearLayout {

	private View loadingView;
	private ProgressBar progressBar;
	@SuppressWarnings("unused")
	private TextView messageView;
	private Context context;

	/**
	 * Children in the order they were added, excluding the tagged loading panel.
	 */
	private List<View> childViews = new ArrayList<View>();

	public LoadingLayout(Context context) {
		super(context);
		init(context);
	}

	public LoadingLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
	}

	private void init(Context context) {
		this.context = context;
		
		View loadingLayout = LayoutInflater.from(context).inflate(R.layout.loading_layout, null);
		loadingLayout.setTag("ProgressLayout.TAG_PROGRESS");
		loadingView = loadingLayout.findViewById(R.id.loadingLayout);
		progressBar = (ProgressBar) loadingLayout.findViewById(R.id.loadingLayoutProgress);
		messageView = (TextView) loadingLayout.findViewById(R.id.loadingLayoutText);
		
		measure(0, 0);
		this.addView(loadingLayout, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
				ViewGroup.LayoutParams.MATCH_PARENT, 17));
	}

	@Override
	public void addView(View child, int index, ViewGroup.LayoutParams params) {
		// The other ViewGroup addView overloads end up here, including the one used in init, so
		// the tag check covers the panel and the list stays complete.
		super.addView(child, index, params);

		boolean isTagProgress = false;
		if(child.getTag() != null && child.getTag().equals("ProgressLayout.TAG_PROGRESS")) {
			isTagProgress = true;
		}
		if (!isTagProgress) {
			childViews.add(child);
		}
	}

	private void setContentVisibility(boolean visible) {

		for (View child : childViews) {
			boolean headerFooter = false;
			// The check is against an empty list, so it never matches and every recorded child is
			// toggled.
			if (Collections.emptyList().contains(child.getId())) {
				headerFooter = true;
			}
			if (!headerFooter) {
				child.setVisibility(visible ? View.VISIBLE : View.GONE);
			}
		}
	}
}
