/*
 * Supplies BaseImageView with an oval mask that fills the view bounds, so the image is cropped to
 * a circle when the view is square and to an ellipse otherwise.
 */
package com.oblenex.qnb.util.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

public class CircleImageView extends BaseImageView {

	public CircleImageView(Context context) {
		super(context);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	static public Bitmap createCircleBitmap(int width, int height) {
		Bitmap mask = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(mask);
		Paint maskPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// Only the alpha matters under DST_IN: the image is kept inside the oval and cleared
		// outside it.
		maskPaint.setColor(Color.BLACK);
		canvas.drawOval(new RectF(0, 0, width, height), maskPaint);
		return mask;
	}

	@Override
	public Bitmap getBitmap() {
		return createCircleBitmap(getWidth(), getHeight());
	}
}
