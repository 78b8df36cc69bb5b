/*
 * Builds a configuration from the given context through the e_2.a_2 builder chain and hands it to
 * the object returned by d_2.a(); ImageDisplayOptions supplies one shared options object for
 * display calls.
 */
package com.oblenex.qnb.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

import com.b.a.b.d_2;
import com.b.a.b.e_2;
import com.oblenex.qnb.R;

public class ImageLoaderUtil {

	public static void initImageLoader(Context context) {

		e_2 config = new e_2.a_2
				(context)
				.b(3).a().a(5)
				.a(new com.b.a.a.a.b.c_2())
				.a(com.b.a.b.a.g.LIFO).b().c();
		d_2.a().a(config);
	}

	public interface ImageDisplayOptions {
		/**
		 * Interface fields are implicitly static final, so these options are built once, when the
		 * interface is first used; RGB_565 stores two bytes per pixel and has no alpha.
		 */
		com.b.a.b.c_2 displayOptions = new com.b.a.b.c_2.a_2()
								.a(Bitmap.Config.RGB_565)
				   				.a(R.drawable.aot)  
								.b(R.drawable.loading)  
								.c(R.drawable.loading)  
								.a().b().a(new com.b.a.b.c.a_2() {
									// Puts the bitmap straight into the target view and returns
									// the same instance unchanged.
									@Override
									public Bitmap a(Bitmap bitmap, ImageView imageView) {
										imageView.setImageBitmap(bitmap);
										return bitmap;
									}
								}).c();
	}
}
