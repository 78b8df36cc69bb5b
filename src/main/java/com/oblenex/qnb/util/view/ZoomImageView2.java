/*
 * Image view with no zoom behaviour; both constructors leave it using FIT_CENTER scaling.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * No Zoom function
 * FIT_CENTER
 */
public class ZoomImageView2 extends ImageView {
	public ZoomImageView2(Context context) {
		this(context, null);
	}

	public ZoomImageView2(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Goes through super so the scale type is fixed once, at construction.
		super.setScaleType(ImageView.ScaleType.FIT_CENTER);
	}
}
