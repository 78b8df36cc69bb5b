/*
 * Holds one shared options object, built at class load with RGB_565 bitmaps and the loading and rr
 * drawables.
 */
package com.oblenex.qnb.util;

import android.graphics.Bitmap;

import com.oblenex.qnb.R;

public class ImageOptions {
	public static com.b.a.b.c_2 defaultOptions = new com.b.a.b.c_2.a_2()
	.a(Bitmap.Config.RGB_565)
	   				.a(R.drawable.loading)  
					.b(R.drawable.loading)  
					.c(R.drawable.rr)  
					.a().b().c();
}
