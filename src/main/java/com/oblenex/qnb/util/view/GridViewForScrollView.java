/*
 * Measures the grid with an unbounded at-most height, so it reports the full height of all its
 * rows and a surrounding scroll view does the scrolling.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 以AT_MOST的最大高度测量，放在ScrollView内时展开显示全部内容
 */
public class GridViewForScrollView extends GridView {

	private int index = -1;

	public GridViewForScrollView(Context context) {
		super(context);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public GridViewForScrollView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// Shifted right by two because a measure spec keeps its mode in the top two bits, leaving
		// 30 bits for the size.
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
				MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	public int getIndex() {
		return index;
	}

	public void setIndex(int index) {
		this.index = index;
	}

}
