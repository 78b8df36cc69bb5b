/*
 * Holds one shared options object, built at class load with RGB_565 bitmaps and the loading and rr
 * drawables.
 */
package com.oblenex.qnb.util;

import android.graphics.Bitmap;

import com.oblenex.qnb.R;

public class ImageOptions {
	public static com.nostra13.universalimageloader.core.DisplayImageOptions defaultOptions = new com.nostra13.universalimageloader.core.DisplayImageOptions.Builder()
	.bitmapConfig(Bitmap.Config.RGB_565)
	   				.showImageOnLoading(R.drawable.loading)  
					.showImageForEmptyUri(R.drawable.loading)  
					.showImageOnFail(R.drawable.rr)  
					.cacheInMemory().cacheOnDisc().build();
}
