/*
 * Draws the view's drawable through a mask bitmap that each subclass supplies, so the image shows
 * only where the mask is opaque. onDraw renders the drawable into an off-screen bitmap the size of
 * the view and combines it with the mask from getBitmap() using DST_IN. It caches the result
 * weakly. invalidate drops that cache and recycles the mask, so the next draw rebuilds both.
 */
package com.oblenex.qnb.util.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.oblenex.qnb.util.Logger;

import java.lang.ref.WeakReference;

public abstract class BaseImageView extends ImageView {

	@SuppressWarnings("unused")
	private static final String LOG_TAG = BaseImageView.class.getSimpleName();

	/**
	 * DST_IN keeps destination pixels scaled by the source alpha, so drawing the mask over the
	 * image cuts the image to the mask's shape.
	 */
	private static final Xfermode maskXfermode = new PorterDuffXfermode(
			PorterDuff.Mode.DST_IN);

	/**
	 * Weak so the collector may reclaim the masked bitmap; a cleared or recycled bitmap is rebuilt
	 * in onDraw.
	 */
	private WeakReference<Bitmap> cachedBitmap;
	private Paint paint;
	private Bitmap maskBitmap;

	protected Context context;

	public BaseImageView(Context context) {
		super(context);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public BaseImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		this.context = context;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	}

	@Override
	public void invalidate() {
		cachedBitmap = null;
		// The recycled mask stays referenced; onDraw sees isRecycled() and asks getBitmap() for a
		// new one, which then picks up any change in view size.
		if (maskBitmap != null)
			maskBitmap.recycle();
		super.invalidate();
	}

	@SuppressLint("DrawAllocation")
	@Override
	protected void onDraw(Canvas canvas) {
		if (isInEditMode()) {
			super.onDraw(canvas);
			return;
		}
		int saveCount = canvas.saveLayer(0, 0, getWidth(), getHeight(), null,
				Canvas.MATRIX_SAVE_FLAG | Canvas.CLIP_SAVE_FLAG
						| Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
						| Canvas.FULL_COLOR_LAYER_SAVE_FLAG
						| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
		try {
			Bitmap bitmap = cachedBitmap != null ? cachedBitmap.get() : null;
			if (bitmap == null || bitmap.isRecycled()) {
				Drawable drawable = getDrawable();
				if (drawable != null) {
					// A zero width or height makes this throw; the catch below logs it and nothing
					// is drawn.
					bitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
					Canvas bitmapCanvas = new Canvas(bitmap);
					drawable.setBounds(0, 0, getWidth(), getHeight());
					drawable.draw(bitmapCanvas);

					if (maskBitmap == null || maskBitmap.isRecycled()) {
						maskBitmap = getBitmap();
					}
					paint.reset();
					paint.setFilterBitmap(false);
					paint.setXfermode(maskXfermode);
					bitmapCanvas.drawBitmap(maskBitmap, 0, 0, paint);
					

					this.cachedBitmap = new WeakReference<Bitmap>(bitmap);
				}
			}
			if (bitmap != null) {
				paint.setXfermode(null);
				canvas.drawBitmap(bitmap, 0, 0, paint);
			}
		} catch (Exception e) {
			System.gc();
			Logger.info(LOG_TAG, String.format(
					"Failed to draw, Id :: %s. Error occurred :: %s", getId(),
					e.toString()));
		} finally {
			// Balances the saveLayer above even when drawing failed.
			canvas.restoreToCount(saveCount);
		}
	}

	public abstract Bitmap getBitmap();
}
